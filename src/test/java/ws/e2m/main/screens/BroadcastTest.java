/*
 * Runs several seeded users through the live broadcast of one keynote session, each with their own
 * MainHome_Activity in one Robolectric process. A user joins by opening the session and pressing
 * the start-broadcast or the watch button. The test then reads the broadcast screen's ViewPager2
 * pages as text: page 0 for the big video, all laid-out pages for the tiles. Before acting again
 * as an earlier user, a test switches back with signIn. Assertions wait on conditions rather than
 * fixed delays, since remote joins, mutes and leaves arrive asynchronously.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.screens.fragments.AudienceFragment;
import ws.e2m.main.screens.fragments.BroadcastFragment;
import ws.e2m.main.screens.fragments.BroadcastSpeakerFragment;
import ws.e2m.main.screens.fragments.SessionDetailFragment;
import ws.e2m.main.screens.fragments.SpectatorFragment;
import ws.e2m.main.screens.fragments.VideoChatMessageFragment;

/**
 * Users of the seed data, each with their own event home in the one process, meet in the
 * live broadcast of session 6101 ("Opening Keynote: Hybrid Events") of event 501.
 */
public class BroadcastTest extends LiveTestBase {

	/**
	 * The title by which openSession finds the session.
	 */
	private static final String KEYNOTE = "Opening Keynote: Hybrid Events";

	/** The user's home (the first one downloads the event), the session, then its button. */
	private <T extends Fragment> T join(String userId, int button, Class<T> screen, boolean first) {
		// Later users reuse the event already stored on the device and only sign in and open a new
		// home.
		MainHome_Activity home = first ? openHome("501", userId) : signInAndOpen(userId);
		openSession(home, KEYNOTE).getView().findViewById(button).performClick();
		T live = waitForScreen(home, screen);
		// A joined screen counts as ready only once page 0 shows any text, so callers can assert
		// on the big video right away.
		waitFor(() -> bigVideo(live).size() > 0);
		return live;
	}

	private MainHome_Activity signInAndOpen(String userId) {
		signIn(userId);
		return newHome();
	}

	/** What page 0 of a broadcast screen shows large (its tile's texts). */
	private static List<String> bigVideo(Fragment live) {
		// ViewPager2's first child is its internal RecyclerView, whose view holders are the pages.
		RecyclerView pages = (RecyclerView) ((ViewPager2) live.getView().findViewById(R.id.vp_video)).getChildAt(0);
		RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(0);
		// When page 0 is not bound yet, the texts of the whole pager are returned instead.
		return texts(page == null ? pages : page.itemView.findViewById(R.id.rl_full_video_layout));
	}

	/** Every tile on the screen's pages, as laid out now. */
	private static List<String> tiles(Fragment live) {
		// Takes every page currently laid out, not only the one on screen.
		return texts(live.getView().findViewById(R.id.vp_video));
	}

	/** Waits, as the chat's user does, until the chat screen has joined the session's channel (after its token task and login). */
	private void waitForChannel(VideoChatMessageFragment chat) {
		// The field is read by reflection under its private name.
		waitFor(() -> ReflectionHelpers.getField(chat, "mRtmChannel") != null);
	}

	private static boolean shows(ImageView icon, int drawable) {
		// Compares the resource id Robolectric recorded when the drawable was created, since two
		// drawable objects cannot be compared for the same image.
		return org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == drawable;
	}

	@Test
	public void aSpeakerStartsTheBroadcastAndSeesOtherBroadcastersComeAndGo() {
		BroadcastFragment ravi = join("1002", R.id.btn_start_broadcast, BroadcastFragment.class, true);
		// The message argument prints the big video's texts if the assertion fails.
		assertTrue(bigVideo(ravi).toString(), bigVideo(ravi).contains("Ravi Shah"));

		BroadcastFragment anna = join("1001", R.id.btn_start_broadcast, BroadcastFragment.class, false);
		assertTrue(bigVideo(anna).contains("Anna Becker"));
		((ViewPager2) anna.getView().findViewById(R.id.vp_video)).setCurrentItem(1, false);
		waitFor(() -> tiles(anna).contains("Ravi Shah"));
		waitFor(() -> bigVideo(ravi).contains("Anna Becker"));

		anna.getView().findViewById(R.id.ll_leave).performClick();
		waitFor(() -> !tiles(ravi).contains("Anna Becker"));
		// After the second broadcaster leaves, the first is signed in again before checking that
		// their own video returns to the big view.
		signIn("1002");
		waitFor(() -> bigVideo(ravi).contains("Ravi Shah"));
	}

	@Test
	public void aSpectatorSeesTheSpeakersAndTheBigVideoFollowsTheActiveSpeaker() {
		join("1002", R.id.btn_start_broadcast, BroadcastFragment.class, true);
		SpectatorFragment anna = join("1001", R.id.btn_watch, SpectatorFragment.class, false);
		waitFor(() -> bigVideo(anna).contains("Ravi Shah"));
		assertEquals(View.GONE, anna.getView().findViewById(R.id.ll_sound).getVisibility());

		// a second speaker starts talking, then mutes: the big video goes to them and back
		BroadcastFragment sam = join("1004", R.id.btn_start_broadcast, BroadcastFragment.class, false);
		waitFor(() -> bigVideo(anna).contains("Sam Ortiz"));
		sam.getView().findViewById(R.id.ll_sound).performClick();
		waitFor(() -> bigVideo(anna).contains("Ravi Shah"));
	}

	@Test
	public void theSpeakerMutesAndUnmutesAudioAndVideoThenLeaves() {
		BroadcastFragment ravi = join("1002", R.id.btn_start_broadcast, BroadcastFragment.class, true);
		SpectatorFragment anna = join("1001", R.id.btn_watch, SpectatorFragment.class, false);
		waitFor(() -> bigVideo(anna).contains("Ravi Shah"));

		signIn("1002");
		View controls = ravi.getView();
		controls.findViewById(R.id.ll_sound).performClick();
		controls.findViewById(R.id.ll_video).performClick();
		// The two labels are joined with a bar so both toggles are checked in one assertion; after
		// one tap each, the labels offer the opposite action.
		assertEquals("Unmute|On Video", texts(controls.findViewById(R.id.tv_sound)).get(0) + "|" + texts(controls.findViewById(R.id.tv_video)).get(0));

		// the spectator's speaker list shows both muted
		settle();
		// The speaker list is opened as user 1001, after settle, so the mute changes have had time
		// to arrive.
		signIn("1001");
		anna.getView().findViewById(R.id.ll_speaker).performClick();
		MainHome_Activity annaHome = (MainHome_Activity) anna.getActivity();
		RecyclerView speakers = waitForScreen(annaHome, BroadcastSpeakerFragment.class).getView().findViewById(R.id.rv_speaker);
		View row = rowWith(speakers, "Ravi Shah");
		assertTrue(shows(row.findViewById(R.id.iv_mute_audio), R.drawable.video_controls_mute_audio));
		assertTrue(shows(row.findViewById(R.id.iv_mute_video), R.drawable.video_controls_mute_video));
		// Back returns from the speaker list to the spectator screen, kept as watching for the
		// leave check below.
		annaHome.onBackPressed();
		SpectatorFragment watching = waitForScreen(annaHome, SpectatorFragment.class);

		signIn("1002");
		controls.findViewById(R.id.ll_sound).performClick();
		controls.findViewById(R.id.ll_video).performClick();
		// A second tap on each control restores the original labels.
		assertEquals("Mute|Stop Video", texts(controls.findViewById(R.id.tv_sound)).get(0) + "|" + texts(controls.findViewById(R.id.tv_video)).get(0));

		MainHome_Activity raviHome = (MainHome_Activity) ravi.getActivity();
		controls.findViewById(R.id.ll_leave).performClick();
		// Leaving returns the speaker to the session detail screen.
		waitForScreen(raviHome, SessionDetailFragment.class);
		signIn("1001");
		waitFor(() -> bigVideo(watching).contains("This session has not yet started"));
		assertFalse(tiles(watching).contains("Ravi Shah"));
	}

	@Test
	public void theAudienceListHoldsTheChannelsMembersAndTheSpeakerListItsSpeakers() {
		BroadcastFragment ravi = join("1002", R.id.btn_start_broadcast, BroadcastFragment.class, true);
		MainHome_Activity raviHome = (MainHome_Activity) ravi.getActivity();
		SpectatorFragment anna = join("1001", R.id.btn_watch, SpectatorFragment.class, false);
		MainHome_Activity annaHome = (MainHome_Activity) anna.getActivity();
		waitFor(() -> bigVideo(anna).contains("Ravi Shah"));
		// the spectator is in the session's channel while the session chat is open
		anna.getView().findViewById(R.id.tv_chat).performClick();
		// Joining is asynchronous, so the test waits for the channel before the speaker opens the
		// audience.
		waitForChannel(waitForScreen(annaHome, VideoChatMessageFragment.class));

		signIn("1002");
		settle();
		ravi.getView().findViewById(R.id.ll_audience).performClick();
		RecyclerView members = waitForScreen(raviHome, AudienceFragment.class).getView().findViewById(R.id.rv_audience);
		// The audience holds both the speaker and the spectator who joined through the chat.
		waitFor(() -> rowWith(members, "Ravi Shah") != null && rowWith(members, "Anna Becker") != null);
		raviHome.onBackPressed();
		BroadcastFragment back = waitForScreen(raviHome, BroadcastFragment.class);

		back.getView().findViewById(R.id.ll_speaker).performClick();
		RecyclerView speakers = waitForScreen(raviHome, BroadcastSpeakerFragment.class).getView().findViewById(R.id.rv_speaker);
		waitFor(() -> rowWith(speakers, "Ravi Shah") != null);
		assertTrue(rowWith(speakers, "Anna Becker") == null);
	}

	@Test
	public void aChatMessagePassesBetweenTheSpeakerAndTheSpectator() {
		BroadcastFragment ravi = join("1002", R.id.btn_start_broadcast, BroadcastFragment.class, true);
		ravi.getView().findViewById(R.id.tv_chat).performClick();
		VideoChatMessageFragment raviChat = waitForScreen((MainHome_Activity) ravi.getActivity(), VideoChatMessageFragment.class);
		// The speaker's chat joins its channel before the spectator arrives, so both are members
		// when the message is sent.
		waitForChannel(raviChat);
		SpectatorFragment anna = join("1001", R.id.btn_watch, SpectatorFragment.class, false);
		anna.getView().findViewById(R.id.tv_chat).performClick();
		VideoChatMessageFragment annaChat = waitForScreen((MainHome_Activity) anna.getActivity(), VideoChatMessageFragment.class);
		waitForChannel(annaChat);

		RecyclerView raviList = raviChat.getView().findViewById(R.id.rv_message_list);
		RecyclerView annaList = annaChat.getView().findViewById(R.id.rv_message_list);
		((EditText) annaChat.getView().findViewById(R.id.et_message_text)).setText("When do the questions start?");
		annaChat.getView().findViewById(R.id.iv_send).performClick();
		// The message reaches the speaker's list through the channel; the sender's own list shows
		// it too.
		waitFor(() -> rowWith(raviList, "When do the questions start?") != null);
		assertTrue(rowWith(annaList, "When do the questions start?") != null);
		// an incoming message gets its bubble colour on the left-hand view
		View incoming = rowWith(raviList, "When do the questions start?").findViewById(R.id.item_msg_l);
		assertEquals(0xFF27ADEB, ((android.graphics.drawable.ColorDrawable) incoming.getBackground()).getColor());
	}

	@Test
	public void aSpeakerWithoutCameraAndMicrophoneCanTapTheControlsAndWithoutNetworkTheChatSendsNothing() {
		MainHome_Activity home = openHome("501", "1002");
		// the speaker has not allowed the camera and microphone: the screen asks, and starts no video
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		openSession(home, KEYNOTE).getView().findViewById(R.id.btn_start_broadcast).performClick();
		BroadcastFragment ravi = waitForScreen(home, BroadcastFragment.class);
		// The screen asks for permissions when opened; the controls are tapped afterwards to check
		// they can be used without camera or microphone.
		waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
		ravi.getView().findViewById(R.id.ll_sound).performClick();
		ravi.getView().findViewById(R.id.ll_video).performClick();

		goOffline();
		ravi.getView().findViewById(R.id.tv_chat).performClick();
		VideoChatMessageFragment chat = waitForScreen(home, VideoChatMessageFragment.class);
		((EditText) chat.getView().findViewById(R.id.et_message_text)).setText("Can you hear me?");
		chat.getView().findViewById(R.id.iv_send).performClick();
		// Sending while offline shows this toast.
		assertEquals("Chat is not connected", ShadowToast.getTextOfLatestToast());

		// The chat is popped synchronously so the broadcast screen is on top again before its
		// leave button is used.
		home.getSupportFragmentManager().popBackStackImmediate();
		waitForScreen(home, BroadcastFragment.class).getView().findViewById(R.id.ll_leave).performClick();
		waitFor(() -> !(screen(home) instanceof BroadcastFragment));
	}

	@Test
	public void withNoNetworkNeitherTheBroadcastNorTheViewStarts() {
		MainHome_Activity home = openHome("501", "1002");
		SessionDetailFragment session = openSession(home, KEYNOTE);
		goOffline();
		session.getView().findViewById(R.id.btn_start_broadcast).performClick();
		settle();
		// Starting the broadcast offline shows the no-network toast and leaves the session screen
		// on top.
		assertEquals(home.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		session.getView().findViewById(R.id.btn_watch).performClick();
		settle();
		assertTrue(screen(home) instanceof SessionDetailFragment);
		// Two toasts in all show that the watch button refused as well, not only the start button.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
