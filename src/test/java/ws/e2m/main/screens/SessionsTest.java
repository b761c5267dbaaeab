/*
 * Checks the session screens of events 501 and 502 against the server's data and the local
 * database. It covers a session's Q&A categories and asking a question, refusing a blank question,
 * the two social Q&A tabs with an expandable answer, speaker names in each event's display format,
 * and a live session that joins the agenda. Helpers read a category list's rows as joined texts,
 * open a category by that text, and read event 501's SessionQA questions from the server. A test
 * that changes server data, such as adding a name-format setting, does so before opening the home
 * that loads it.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.fragments.AgendaFragment;
import ws.e2m.main.screens.fragments.AskAQuestion_Fragment;
import ws.e2m.main.screens.fragments.AskaQuestionCategoryFragment;
import ws.e2m.main.screens.fragments.SessionDetailFragment;
import ws.e2m.main.screens.fragments.Social_QA_Fragment;

/** The agenda's sessions and speakers, a session's Q&A, the social Q&A, live sessions from Firestore. */
public class SessionsTest extends LiveTestBase {

	/** The category rows of the list: "name count". */
	private static List<String> categories(ListView list) {
		// Each row's texts are joined by spaces, so a name and a count give "Technology 1
		// Question". A list with no adapter yields an empty list.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/**
	 * The category text must match a row exactly, count included, because the position comes from
	 * indexOf on the joined row texts.
	 */
	private AskAQuestion_Fragment openCategory(MainHome_Activity home, String category) {
		ListView list = waitForScreen(home, AskaQuestionCategoryFragment.class).getView().findViewById(R.id.lv_catlist);
		int index = categories(list).indexOf(category);
		// The row view is passed with its position used as both position and id.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		return waitForScreen(home, AskAQuestion_Fragment.class);
	}

	/**
	 * Read again on each call, so questions posted since the last read are included.
	 */
	private JSONArray serverQuestions() throws Exception {
		return server.find("SessionQA", "EventID", "501").getJSONArray("Questions");
	}

	@Test
	public void askAQuestionInASessionsCategoryReachesTheServerAndShowsOnRefresh() throws Exception {
		MainHome_Activity home = openHome("501", "1002");
		SessionDetailFragment session = openSession(home, "Opening Keynote: Hybrid Events");
		session.getView().findViewById(R.id.btn_session_qa).performClick();
		ListView list = waitForScreen(home, AskaQuestionCategoryFragment.class).getView().findViewById(R.id.lv_catlist);
		// This session has two categories, each shown with its question count in singular or
		// plural form.
		assertEquals(List.of("Keynote questions 2 Questions", "Technology 1 Question"), categories(list));

		AskAQuestion_Fragment questions = openCategory(home, "Keynote questions 2 Questions");
		RecyclerView rv = questions.getView().findViewById(R.id.rv_questions);
		// Waits for a question already on the server, so the list has loaded before a new one is
		// asked.
		waitFor(() -> rowWith(rv, "How do hybrid events handle time zones?") != null);
		((EditText) questions.getView().findViewById(R.id.et_question)).setText("Is there a recording?");
		questions.getView().findViewById(R.id.btn_ask).performClick();
		waitFor(() -> rowWith(rv, "Is there a recording?") != null);
		// The newest question is last in the server array. Session 6101, category 1 and user 1002
		// show it was posted with the session and category that were opened.
		JSONObject asked = serverQuestions().getJSONObject(serverQuestions().length() - 1);
		assertEquals("Is there a recording?|6101|1|1002", asked.getString("Question") + "|" + asked.getString("SessionID")
				+ "|" + asked.getString("CategoryID") + "|" + asked.getString("UserID"));

		// a second session with one category opens its questions on its own
		home.onBackPressed();
		// The three back presses step out of the screens opened for the first session's questions
		// before another session is opened.
		home.onBackPressed();
		home.onBackPressed();
		// This session has one category, so Q&A opens its question list directly, with no category
		// screen in between.
		openSession(home, "Designing Venue Experiences").getView().findViewById(R.id.btn_session_qa).performClick();
		AskAQuestion_Fragment workshop = waitForScreen(home, AskAQuestion_Fragment.class);
		RecyclerView workshopList = workshop.getView().findViewById(R.id.rv_questions);
		waitFor(() -> rowWith(workshopList, "Do we need a laptop for the workshop?") != null);
		// The question asked under the keynote does not appear in this session's list.
		assertTrue(rowWith(workshopList, "Is there a recording?") == null);
	}

	@Test
	public void anEmptyQuestionIsRefusedWithAMessageAndNothingIsSent() throws Exception {
		MainHome_Activity home = openHome("501", "1002");
		openSession(home, "Opening Keynote: Hybrid Events").getView().findViewById(R.id.btn_session_qa).performClick();
		AskAQuestion_Fragment questions = openCategory(home, "Technology 1 Question");
		// The server count taken before the attempt must be unchanged afterwards, which shows
		// nothing was posted.
		int before = serverQuestions().length();
		((EditText) questions.getView().findViewById(R.id.et_question)).setText("   ");
		questions.getView().findViewById(R.id.btn_ask).performClick();
		// A blank question shows an inline error with the app's own string rather than a toast.
		waitFor(() -> questions.getView().findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
		assertEquals(home.getString(R.string.qa_empty_question), texts(questions.getView().findViewById(R.id.tv_error)).get(0));
		assertEquals(before, serverQuestions().length());
	}

	@Test
	public void socialQATabsShowTheirListsAndAQuestionOpensToItsAnswer() {
		MainHome_Activity home = openHome("501", "1002");
		openSession(home, "Opening Keynote: Hybrid Events").getView().findViewById(R.id.btn_social_qa).performClick();
		View root = waitForScreen(home, Social_QA_Fragment.class).getView();
		TabLayout tabs = root.findViewById(R.id.tab);
		assertEquals("MyQ&A|SocialQ&A", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
		RecyclerView myQA = root.findViewById(R.id.rv_my_qa);
		View row = rowWith(myQA, "Question question 1");
		ExpandableLayout answer = row.findViewById(R.id.expandable_layout);
		// The answer starts collapsed, and its expansion is awaited after the click rather than
		// asserted at once.
		assertEquals(View.GONE, answer.getVisibility());
		row.findViewById(R.id.expand_button).performClick();
		waitFor(() -> answer.getVisibility() == View.VISIBLE && texts(answer).get(0).startsWith("Answer1"));

		// Selecting the second tab swaps the visible list: the social list shows and the user's
		// own list hides.
		tabs.getTabAt(1).select();
		RecyclerView social = root.findViewById(R.id.rv_social_qa);
		assertEquals(View.VISIBLE, social.getVisibility());
		assertEquals(View.GONE, myQA.getVisibility());
		assertTrue(social.getAdapter().getItemCount() > 0);
	}

	@Test
	public void aSessionsSpeakersShowInTheEventsNameFormat() throws Exception {
		MainHome_Activity home = openHome("501", "1002");
		RecyclerView speakers = openSession(home, "Opening Keynote: Hybrid Events").getView().findViewById(R.id.rv_speakers);
		waitFor(() -> rowWith(speakers, "Dr. Elena Novak") != null && rowWith(speakers, "Mr. Kwame Mensah") != null);
		// The first home is closed before event 502's home is opened.
		home.finish();

		// the other event shows its speakers last name first
		JSONObject event = server.find("EventContent", "EventID", "502");
		// Adds a Settings row for the speaker name format with value 1 to event 502's server
		// tables before that event is opened.
		event.getJSONObject("Tables").getJSONArray("Settings").put(new JSONObject()
				.put("Name", "settings_sortinggrouping_speakers_namedisplayformat").put("Value", "1").put("Rev", 1));
		MainHome_Activity expo = openHome("502", "1002");
		RecyclerView expoSpeakers = openSession(expo, "Media in Asia-Pacific").getView().findViewById(R.id.rv_speakers);
		// With format 1, names read title, last name, then first name.
		waitFor(() -> rowWith(expoSpeakers, "Dr. Liu Grace") != null && rowWith(expoSpeakers, "Mr. Ng Daniel") != null);
	}

	@Test
	public void aLiveSessionFromFirestoreJoinsTheAgendaAndOpens() {
		MainHome_Activity home = openHome("501", "1002");
		// Menu 5 opens the agenda.
		home.onOptionsItemSelectedForDynamicMenu(5, true);
		RecyclerView agenda = waitForScreen(home, AgendaFragment.class).getView().findViewById(R.id.rv_sessions);
		// The live session comes from Firestore after the agenda opens, so its row is awaited.
		waitFor(() -> rowWith(agenda, "Live: Ask the Organisers") != null);
		// The row shows date, time range and room, separated by double spaces.
		assertTrue(texts(rowWith(agenda, "Live: Ask the Organisers")).contains("2025-06-11  14:00 - 15:00  Studio B"));
		// The database copy keeps the live session's flags and its banner address.
		Session stored = db().getSessionByID("501", "6104");
		assertEquals("true|true|false|" + "https://cms.eventhost.example/banners/live-studio.png",
				stored.isSession + "|" + stored.qaEnabled + "|" + stored.isPrivate + "|" + stored.uploadedImages);

		// the speakers come with the agenda's speaker sync
		waitFor(() -> !db().getAllSpeakersByIds("501", stored.speakers).isEmpty());
		tapRow(agenda, "Live: Ask the Organisers");
		RecyclerView speakers = waitForScreen(home, SessionDetailFragment.class).getView().findViewById(R.id.rv_speakers);
		waitFor(() -> rowWith(speakers, "Ms. Sofia Almeida") != null);
	}
}
