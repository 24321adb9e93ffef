/*
 * Gives the tests a server, API calls and a way to run the app under Robolectric. server starts
 * the embedded Server unless hb.baseURL already names one; api and upload post to it as other
 * parties would, and account registers users through the SMS flow, reading codes from the server's
 * log. until is the central loop: it idles the main looper in slices, starts each activity the app
 * asked for, since Robolectric only records such intents, and tests a predicate on the newest
 * activity. start builds each screen while holding lock(), then loaded waits for the app's HTTP
 * calls to finish.
 */
package privitra.hb.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import hbserver.Server;
import privitra.hb.com.avtivity.HbLoginAct;
import privitra.hb.com.avtivity.HbMainAct;
import privitra.hb.com.avtivity.WelcomeActivity;
import privitra.hb.com.hbclient.R;
import privitra.hb.com.http.HttpUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: points the app at the stubs/ server, starts the launcher activity and
 * starts each activity the app asks for, as Android would, while the main looper runs.
 */
public final class Host {
    /**
     * Stays null when hb.baseURL is already set; lock() then falls back to Host.class.
     */
    private static Server server;

    /** The server that hb.baseURL names, else one started here on a free port of this machine. */
    public static synchronized void server() throws Exception {
        // Setting the property makes later calls skip the start; synchronized keeps two threads
        // from each starting a server. Port 0 lets the system choose a free port.
        if (System.getProperty("hb.baseURL") == null) {
            server = Server.start(0);
            System.setProperty("hb.baseURL", "http://127.0.0.1:" + server.port() + "/index.php");
        }
    }

    /**
     * The seed is 13000000000 plus the last five digits of the current millisecond time times
     * 10000: at a time ending in 12345 it is 13123450000, still eleven digits, and each run counts
     * up from its own block.
     */
    private static final AtomicLong MOBILE = new AtomicLong(13000000000L + System.currentTimeMillis() % 100000 * 10000);
    /**
     * One cookie for all api calls, so a login made through api stays the session of later calls.
     */
    private static String cookie = "";

    /** A new unused mobile number. */
    public static String mobile() {
        return String.valueOf(MOBILE.incrementAndGet());
    }

    /** Posts a form to the server as another party of the platform would; returns the reply. */
    public static synchronized JSONObject api(String path, String... form) throws Exception {
        server();
        StringBuilder body = new StringBuilder();
        // form holds name, value pairs; only values are URL-encoded, so ("a", "x y") becomes
        // a=x+y.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hb.baseURL") + path).openConnection();
        // Writing to the output stream sends the form as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) {
            // Keeps only the name=value part before the first ';', dropping the cookie's
            // attributes.
            cookie = set.split(";")[0];
        }
        // The \A delimiter makes the whole body one token; getInputStream throws for an HTTP error
        // status, so such a reply reaches the caller as an exception.
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return new JSONObject(sc.useDelimiter("\\A").next());
        }
    }

    /** The same as a multipart form, with a picture (stubs/server/img/goods.png) as the file field. */
    public static JSONObject upload(String path, String fileField, String... form) throws Exception {
        // Sends no cookie and does not call server(), so hb.baseURL must already be set; the
        // picture's path is relative to the working directory.
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(fileField, "goods.png",
                RequestBody.create(MediaType.parse("image/png"), new File("stubs/server/img/goods.png")));
        for (int i = 0; i < form.length; i += 2) {
            b.addFormDataPart(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(System.getProperty("hb.baseURL") + path).post(b.build()).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** Registers an account of the type (1 clicker, 2 agent, 3 business) with password 123456; returns its mobile. */
    public static String account(int type, String parentId) throws Exception {
        String m = mobile(), t = String.valueOf(type);
        // Clickers ask for a bind code, the others for a register code; this reply is not checked.
        api("/login/getSmsCode", "type", t, "mobile", m, "act", type == 1 ? "bind" : "register");
        if (type == 1) {
            // The code is read from the SMS log after the request, so it is the one just sent for
            // this number.
            api("/login/bindMobile", "type", t, "mobile", m, "captcha", smsCode(m));
            check(api("/login/completeInfo", "type", t, "mobile", m, "password", "123456", "username", "u" + m,
                    "realname", "R" + m, "hasAgentnum", "0", "parent_id", parentId, "wx_sn", "wx" + m));
        } else {
            // Agents and businesses register in two steps, the first confirming the code with the
            // password.
            check(api("/login/registerStepOne", "type", t, "mobile", m, "captcha", smsCode(m), "password", "123456"));
            check(api("/login/registerStepTwo", "type", t, "mobile", m, "password", "123456", "username", "u" + m,
                    "realname", "R" + m, "parent_id", parentId));
        }
        return m;
    }

    /** The reply, if its status is 200. */
    public static JSONObject check(JSONObject reply) throws Exception {
        if (reply.getInt("status") != 200) {
            throw new AssertionError(reply.toString());
        }
        return reply;
    }

    /** From the app's start: the login screen, the account type's tab, phone and password, 登录 → the main screen. */
    public static HbMainAct login(int type, String mobile, String password) throws Exception {
        // The welcome screen moves on by itself; until starts each screen it asks for until the
        // login screen is the newest.
        HbLoginAct login = until(launch(), HbLoginAct.class);
        // Login tabs carry the type as a String tag.
        login.getWindow().getDecorView().findViewWithTag(String.valueOf(type)).performClick();
        ((android.widget.EditText) login.findViewById(R.id.edt_login_phone)).setText(mobile);
        ((android.widget.EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return until(login, HbMainAct.class);
    }

    public static Activity launch() throws Exception {
        server();
        // The server is made sure of first, since the app reads its base URL from hb.baseURL.
        return start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
    }

    /** Runs the app for up to 15 s of wall time until done holds for the newest activity, which it returns. */
    public static Activity until(Activity current, Predicate<Activity> done) {
        // The limit is wall time, while the looper's own clock advances 100 ms per pass.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the paused main looper by 100 ms, running every task that falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The new screen becomes current and the loop starts over, so every queued intent
                // is started in order before the predicate is tested.
                current = start(next);
                continue;
            }
            if (done.test(current)) {
                return current;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + current.getClass().getSimpleName() + ": " + texts(current));
            }
            try {
                // The short sleep gives the app's background HTTP threads time to answer before
                // the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app until an activity of the given class is the newest one. */
    public static <T extends Activity> T until(Activity current, Class<T> wanted) {
        // The predicate only checks the class; the cast cannot fail once it holds.
        return wanted.cast(until(current, a -> wanted.isInstance(a)));
    }

    /** While a test holds it, the server answers nothing: a user acts on a screen before its loads come back. */
    public static Object lock() {
        // Without an embedded server, Host.class is the lock, so holding it does not hold back the
        // server's replies.
        return server != null ? server.db : Host.class;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The activity class is taken from the intent's component, so only explicit intents
            // can be started here.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a;
            // The server answers only once the screen has had its first frame, as over a real network.
            synchronized (lock()) {
                // setup takes the activity through create, start, resume and its first frame.
                a = Robolectric.buildActivity(c, intent).setup().get();
            }
            // Waits for the screen's first loads, which could only be answered after the lock was
            // released.
            loaded();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** As a user waits for a screen to load: until the app has no request under way and their replies are shown. */
    private static void loaded() {
        long end = System.currentTimeMillis() + 5000;
        do {
            // 10 ms slices run the callbacks that finished calls post to the main thread; after 5
            // s the wait ends even with calls still running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (HttpUtils.getInstance().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end);
        // A last idle runs everything already due, so the replies of the last finished calls are
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the intent starts, once loaded, then rotated: made anew from its saved state. */
    public static <T extends Activity> T rotated(Intent intent, Class<T> c) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        // The screen's first loads finish before the rotation, so the saved state holds the loaded
        // data.
        loaded();
        // recreate builds a new activity from the old one's saved state, and that new one is
        // returned.
        return controller.recreate().get();
    }

    /** The newest SMS code that the server's log holds for this mobile. */
    public static String smsCode(String mobile) throws Exception {
        // The log path comes from hb.smsLog, default target/sms.log; each line is the mobile and
        // the code, split on whitespace.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("hb.smsLog", "target/sms.log")), StandardCharsets.UTF_8);
        // Scans from the end, so the newest code for the number wins over earlier ones.
        for (int i = lines.size() - 1; i >= 0; i--) {
            String[] p = lines.get(i).trim().split("\\s+");
            // Lines that do not have exactly two fields are skipped.
            if (p.length == 2 && p[0].equals(mobile)) {
                return p[1];
            }
        }
        throw new AssertionError("no SMS code for " + mobile);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown TextViews (buttons and edit fields too) of a view tree, in order. */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Empty texts are left out, and each text is followed by a space, unlike
            // HallTest.texts.
            sb.append('[').append(((TextView) v).getText()).append("] ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
