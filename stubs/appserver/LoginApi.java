/*
 * Part of the app-server stand-in (see AppServer): the app start-up and login calls, the user's
 * events, user actions, and the SSO sign-in service. Users are in data "users", their events in
 * "userEvents" (each event lists its "Users"), actions go to "userActions", SSO sessions to
 * "ssoSessions" (stubs/data/appserver-seed-login.json).
 */
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.UUID;

class LoginApi {

	/** Where the SSO stand-in sends a signed-in user (SSOAuthenticationActivity.CALLBACK_URL). */
	static final String SSO_CALLBACK = "e2m-sso://callback";

	static final String NOT_REGISTERED = "This e-mail address is not registered.";
	static final String USER_VERIFIED = "User verified.";

	static void register(AppServer server) {
		// The app start-up settings: the three top-level values are encrypted with the request's
		// key; client, SSO and provider values go as they are.
		server.route("/E2MService.svc/GetAppStartUpSettings", request -> {
			JSONObject settings = server.data().getJSONObject("AppStartUp");
			JSONObject reply = new JSONObject(settings.toString());
			for (String name : new String[]{"LinkedInAuthEnabled", "UserRegistration", "HeaderText"}) {
				if (reply.has(name)) {
					reply.put(name, request.enc(reply.getString(name)));
				}
			}
			return new JSONObject().put("AppStartUp", reply);
		});

		// Whether an e-mail is a user's ("1", with how they log in), not registered ("0"), or,
		// with an event code, whether the code is known ("-1" when not). A known user who gives
		// the code of an event they are not in is added to it.
		server.route("/E2MService.svc/ValidateEmail", request -> {
			JSONObject reply = new JSONObject();
			String eventCode = request.body.optString("eventCode");
			JSONObject event = null;
			if (hasEventCode(eventCode)) {
				event = server.find("userEvents", "EventCode", eventCode.trim());
				if (event == null) {
					return validation(request, "-1", "The event code is not valid.");
				}
			}
			JSONObject user = server.find("users", "Email", request.body.optString("email").trim());
			if (user == null) {
				return validation(request, "0", NOT_REGISTERED + " Please register first.");
			}
			if (event != null) {
				addUser(event, user.getString("UserID"));
			}
			boolean verified = "true".equalsIgnoreCase(user.optString("IsVerified"));
			reply.put("StatusCode", request.enc("1"));
			reply.put("Message", request.enc(USER_VERIFIED));
			reply.put("UserID", request.enc(user.getString("UserID")));
			reply.put("LoginType", request.enc(user.optString("LoginType", "1")));
			reply.put("OTPEnable", request.enc(user.optString("OTPEnable", "0")));
			reply.put("Mobile", request.enc(user.optString("Mobile")));
			reply.put("PinMessage", request.enc(verified ? USER_VERIFIED : "Your account is not verified yet."));
			return new JSONObject().put("ValidateEmail", reply);
		});

		// Login by PIN (loginType "0"), password ("1") or one-time code ("2"). The user is found
		// by id, or by e-mail (also when the id field holds an e-mail, as a QR code's does).
		server.route("/E2MService.svc/UserLogin", request -> {
			String userID = request.body.optString("userID").trim();
			JSONObject user = userID.isEmpty() ? null : server.find("users", "UserID", userID);
			if (user == null) {
				user = server.find("users", "Email", userID.contains("@") ? userID : request.body.optString("email").trim());
			}
			if (user == null) {
				return authentication(request, null, "0", NOT_REGISTERED);
			}
			String secret = request.body.optString("password");
			switch (request.body.optString("loginType")) {
				case "0":
					return secret.equals(user.optString("PIN")) ? loggedIn(request, user)
							: authentication(request, null, "0", "The PIN you entered is incorrect.");
				case "2":
					return !user.optString("OTP").isEmpty() && secret.equals(user.optString("OTP")) ? loggedIn(request, user)
							: authentication(request, null, "0", "The one-time code you entered is incorrect.");
				default:
					return secret.equals(user.optString("Password")) ? loggedIn(request, user)
							: authentication(request, null, "0", "The password you entered is incorrect.");
			}
		});

		server.route("/E2MService.svc/ForgotPassword", request -> {
			JSONObject user = server.find("users", "Email", request.body.optString("email").trim());
			if (user == null) {
				return authentication(request, null, "0", NOT_REGISTERED);
			}
			return authentication(request, null, "1", "Your password has been sent to " + user.getString("Email") + ".");
		});

		server.route("/E2MService.svc/RequestPIN", request -> {
			JSONObject user = server.find("users", "UserID", request.body.optString("userID").trim());
			JSONObject reply = new JSONObject();
			if (user == null) {
				reply.put("StatusCode", request.enc("0"));
				reply.put("Message", request.enc("The user could not be found."));
			} else {
				reply.put("StatusCode", request.enc("1"));
				reply.put("Message", request.enc("Your PIN has been sent to " + user.getString("Email") + "."));
			}
			return new JSONObject().put("RequestPIN", reply);
		});

		// Google sign-in: the account's ID token (a JWT) holds the account's e-mail, which names the user.
		server.route("/E2MService.svc/GoogleLogin", request -> {
			String claims = request.body.optString("idToken").split("\\.")[1];
			String email = new JSONObject(new String(Base64.getUrlDecoder().decode(claims), StandardCharsets.UTF_8)).optString("email");
			JSONObject user = server.find("users", "Email", email);
			return user == null ? authentication(request, null, "0", "This Google account is not registered.")
					: loggedIn(request, user);
		});

		// SIT clients log their users in by e-mail alone.
		server.route("/E2MService.svc/SITAuthentication", request -> {
			JSONObject user = server.find("users", "Email", request.body.optString("email").trim());
			return user == null ? authentication(request, null, "0", NOT_REGISTERED) : loggedIn(request, user);
		});

		// A login QR code of type SCRED carries the user's QR credential.
		server.route("/E2MService.svc/ValidateQRLogin", request -> {
			JSONObject user = "SCRED".equalsIgnoreCase(request.body.optString("type"))
					? server.find("users", "QRCredential", request.body.optString("qrData").trim()) : null;
			return user == null ? authentication(request, null, "0", "This QR code is not valid.") : loggedIn(request, user);
		});

		// The user of an SSO session that the sign-in service opened; a session is used once.
		server.route("/E2MService.svc/SSOLogin", request -> {
			JSONObject sessions = server.data().optJSONObject("ssoSessions");
			String token = request.body.optString("ssoToken");
			String userID = sessions == null ? null : (String) sessions.remove(token);
			JSONObject user = userID == null ? null : server.find("users", "UserID", userID);
			return user == null ? authentication(request, null, "0", "The single sign-on session is not valid. Please sign in again.")
					: loggedIn(request, user);
		});

		// Sign-up: a new user, registered for the event of the code, or for all events of the
		// client when there is no code.
		server.route("/E2MService.svc/SignUpWithAllEvents", request -> {
			JSONObject body = request.body;
			String email = body.optString("email").trim();
			if (server.find("users", "Email", email) != null) {
				return signUp(request, "0", "This e-mail address is already registered. Please sign in.", null);
			}
			JSONArray events;
			if (hasEventCode(body.optString("eventCode"))) {
				events = server.where("userEvents", "EventCode", body.optString("eventCode").trim());
				if (events.length() == 0) {
					return signUp(request, "0", "The event code is not valid.", null);
				}
			} else {
				String clientID = body.optString("clientID");
				events = hasEventCode(clientID) ? server.where("userEvents", "ClientID", clientID) : server.data().optJSONArray("userEvents");
			}
			JSONObject user = new JSONObject();
			user.put("UserID", String.valueOf(nextUserID(server)));
			user.put("ClientID", events != null && events.length() > 0 ? events.getJSONObject(0).optString("ClientID") : body.optString("clientID"));
			user.put("Email", email);
			String password = body.optString("password");
			boolean chosen = !password.isEmpty();
			user.put("Password", chosen ? password : "E2M-" + UUID.randomUUID().toString().substring(0, 8));
			user.put("PIN", String.valueOf(1000 + (int) (Math.random() * 9000)));
			user.put("LoginType", "1");
			user.put("OTPEnable", "0");
			user.put("IsVerified", "true");
			user.put("FirstName", body.optString("firstName"));
			user.put("LastName", body.optString("lastName"));
			user.put("Company", body.optString("company"));
			user.put("Designation", body.optString("designation"));
			user.put("RoleID", "1");
			user.put("IsEmailDisabled", "0");
			user.put("IsMessagingDisabled", "0");
			user.put("IsPhoneNoDisabled", "0");
			user.put("IsE2mUser", "1");
			user.put("MakeMeVisible", "1");
			server.data().getJSONArray("users").put(user);
			for (int i = 0; events != null && i < events.length(); i++) {
				addUser(events.getJSONObject(i), user.getString("UserID"));
			}
			return signUp(request, "1", chosen ? "You are registered. Please log in with your password."
					: "You are registered. Your password has been sent to " + email + ".", user);
		});

		// The user's events (optionally only the one with an id or code).
		server.route("/E2MService.svc/GetUserEvents", request -> {
			String userID = request.body.optString("userID");
			String eventID = request.body.optString("eventID");
			String eventCode = request.body.optString("eventCode");
			JSONObject reply = new JSONObject();
			if (server.find("users", "UserID", userID) == null) {
				reply.put("StatusCode", request.enc("0"));
				reply.put("Message", request.enc("The user could not be found."));
				return new JSONObject().put("UserEvents", reply);
			}
			JSONArray events = new JSONArray();
			JSONArray all = server.data().optJSONArray("userEvents");
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject event = all.getJSONObject(i);
				if (!hasUser(event, userID)
						|| (!eventID.isEmpty() && !eventID.equals(event.optString("EventID")))
						|| (!eventCode.isEmpty() && !eventCode.equalsIgnoreCase(event.optString("EventCode")))) {
					continue;
				}
				JSONObject item = new JSONObject();
				for (String name : new String[]{"EventID", "EventName", "EventCode", "StartDate", "EndDate", "Venue"}) {
					item.put(name, request.enc(event.optString(name)));
				}
				for (String name : new String[]{"DateFormat", "IsShowBanner", "HomeScrollType", "IsHomeMenuType"}) {
					item.put(name, event.optString(name));
				}
				item.put("Branding", event.optJSONObject("Branding") == null ? new JSONObject() : event.getJSONObject("Branding"));
				events.put(item);
			}
			reply.put("StatusCode", request.enc("1"));
			reply.put("Message", request.enc(events.length() + " event(s)"));
			reply.put("Events", events);
			return new JSONObject().put("UserEvents", reply);
		});

		// A user's action in an event, kept in "userActions".
		server.route("/api/UserAction/RegisterUserAction", request -> {
			JSONObject action = new JSONObject();
			for (String name : new String[]{"itemIDs", "actionType", "userID", "eventID", "actionValue"}) {
				action.put(name, request.body.optString(name));
			}
			action.put("time", System.currentTimeMillis());
			if (!server.data().has("userActions")) {
				server.data().put("userActions", new JSONArray());
			}
			server.data().getJSONArray("userActions").put(action);
			MessageApi.actionRecorded(server, action);
			return new JSONObject().put("RegisterUserAction", new JSONObject()
					.put("StatusCode", request.enc("1")).put("Message", request.enc("Action recorded.")));
		});

		// The SSO sign-in service (a stand-in): its page, and the sign-in that the page posts.
		// A user of an SSO e-mail domain who gives their password gets a session token and is
		// sent to SSO_CALLBACK?token=...
		server.route("/sso/login", request -> SSO_PAGE);
		server.route("/sso/authenticate", request -> {
			String email = request.body.optString("email").trim();
			JSONObject user = server.find("users", "Email", email);
			if (user == null || !isSsoDomain(server, email) || !request.body.optString("password").equals(user.optString("Password"))) {
				return new JSONObject().put("error", "The e-mail address or password is not correct.");
			}
			String token = "sso-" + UUID.randomUUID();
			if (!server.data().has("ssoSessions")) {
				server.data().put("ssoSessions", new JSONObject());
			}
			server.data().getJSONObject("ssoSessions").put(token, user.getString("UserID"));
			return new JSONObject().put("redirect", SSO_CALLBACK + "?token=" + token);
		});
	}

	private static boolean hasEventCode(String code) {
		return code != null && !code.trim().isEmpty() && !code.trim().equals("-1");
	}

	private static boolean hasUser(JSONObject event, String userID) {
		JSONArray users = event.optJSONArray("Users");
		for (int i = 0; users != null && i < users.length(); i++) {
			if (users.optString(i).equals(userID)) {
				return true;
			}
		}
		return false;
	}

	private static void addUser(JSONObject event, String userID) throws Exception {
		if (!hasUser(event, userID)) {
			if (!event.has("Users")) {
				event.put("Users", new JSONArray());
			}
			event.getJSONArray("Users").put(userID);
		}
	}

	private static int nextUserID(AppServer server) throws Exception {
		int max = 1000;
		JSONArray users = server.data().optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++) {
			try {
				max = Math.max(max, Integer.parseInt(users.getJSONObject(i).optString("UserID")));
			} catch (NumberFormatException e) {
				// not a numeric id
			}
		}
		return max + 1;
	}

	/** True when the e-mail's domain is one of the SSO domains of the start-up settings. */
	private static boolean isSsoDomain(AppServer server, String email) throws Exception {
		String domain = email.contains("@") ? email.substring(email.indexOf('@') + 1).toLowerCase() : "";
		JSONArray clients = server.data().getJSONObject("AppStartUp").optJSONArray("clients");
		for (int i = 0; clients != null && i < clients.length(); i++) {
			JSONArray details = clients.getJSONObject(i).optJSONArray("SSODetails");
			for (int j = 0; details != null && j < details.length(); j++) {
				for (String d : details.getJSONObject(j).optString("EmailDomain").split(",")) {
					if (d.trim().replace("@", "").equalsIgnoreCase(domain)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static JSONObject validation(AppServer.Request request, String status, String message) throws Exception {
		return new JSONObject().put("ValidateEmail", new JSONObject()
				.put("StatusCode", request.enc(status)).put("Message", request.enc(message)));
	}

	/** A successful login: a new access token is issued and kept with the user. */
	private static JSONObject loggedIn(AppServer.Request request, JSONObject user) throws Exception {
		String token = "token-" + user.getString("UserID") + "-" + UUID.randomUUID();
		user.put("AccessToken", token);
		JSONObject reply = authentication(request, user, "1", "Login successful.");
		reply.getJSONObject("UserAuthentication").put("AccessToken", request.enc(token));
		return reply;
	}

	private static JSONObject authentication(AppServer.Request request, JSONObject user, String status, String message) throws Exception {
		JSONObject reply = new JSONObject().put("StatusCode", request.enc(status)).put("Message", request.enc(message));
		if (user != null) {
			reply.put("UserInfo", userInfo(request, user));
		}
		return new JSONObject().put("UserAuthentication", reply);
	}

	private static JSONObject signUp(AppServer.Request request, String status, String message, JSONObject user) throws Exception {
		JSONObject reply = new JSONObject().put("StatusCode", request.enc(status)).put("Message", request.enc(message));
		if (user != null) {
			reply.put("UserInfo", userInfo(request, user));
		}
		return new JSONObject().put("SignUpWithAllEvents", reply);
	}

	/** The user as ParseRegistration reads it: most values encrypted, the flags as they are. */
	private static JSONObject userInfo(AppServer.Request request, JSONObject user) throws Exception {
		JSONObject info = new JSONObject();
		for (String name : new String[]{"UserID", "FirstName", "LastName", "ImagePath", "City", "Company", "Designation",
				"State", "ContactNo", "Profile", "RoleID", "Email", "Country", "CountryID"}) {
			if (!user.optString(name).isEmpty()) {
				info.put(name, request.enc(user.optString(name)));
			}
		}
		for (String name : new String[]{"IsEmailDisabled", "IsMessagingDisabled", "IsPhoneNoDisabled", "IsE2mUser", "MakeMeVisible"}) {
			if (!user.optString(name).isEmpty()) {
				info.put(name, user.optString(name));
			}
		}
		JSONObject links = user.optJSONObject("SocialLinks");
		if (links != null) {
			JSONObject encLinks = new JSONObject();
			for (Iterator<String> keys = links.keys(); keys.hasNext(); ) {
				String key = keys.next();
				encLinks.put(key, request.enc(links.optString(key)));
			}
			info.put("SocialLinks", encLinks);
		}
		return info;
	}

	/** The SSO service's sign-in page: it posts the e-mail and password and follows the answer. */
	private static final String SSO_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width\"><title>E2M SSO</title></head>"
			+ "<body style=\"font-family:sans-serif;padding:24px\"><h2>E2M single sign-on</h2>"
			+ "<p><input id=\"email\" type=\"email\" placeholder=\"E-mail address\" style=\"width:100%\"></p>"
			+ "<p><input id=\"password\" type=\"password\" placeholder=\"Password\" style=\"width:100%\"></p>"
			+ "<p><button id=\"signin\" onclick=\"signIn()\">Sign in</button></p><p id=\"error\" style=\"color:#C62828\"></p>"
			+ "<script>function signIn(){fetch('/sso/authenticate',{method:'POST',headers:{'Content-Type':'application/json'},"
			+ "body:JSON.stringify({email:document.getElementById('email').value,password:document.getElementById('password').value})})"
			+ ".then(function(r){return r.json();}).then(function(d){if(d.redirect){window.location.href=d.redirect;}"
			+ "else{document.getElementById('error').textContent=d.error;}});}</script></body></html>";
}
