/*
 * Robolectric tests that drive the main screen through MainActivity and check its counter, star
 * targets, animals, dialogs, rewarded box levels, navigation, saving and ad calls. Each test
 * either seeds the default SharedPreferences through start(counter, boxlevel, age, sell) or leaves
 * them empty. It then builds the activity, acts by clicking views, and advances the main looper
 * with idle() so that animators and posted callbacks run. Ad behaviour is seen only through log
 * lines under the IronSource tag, and dialogs only through ShadowDialog. FirstFragment's static
 * fields age, sell and boxlevel are read directly.
 */
package com.renlelor.mysteryanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The jobs of the main screen, each run from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {

    /**
     * The nine animal views in reveal order. Progress is measured by how many of them are VISIBLE,
     * not by which ones.
     */
    private static final int[] ANIMALS = {R.id.an1, R.id.an2, R.id.an3, R.id.an4, R.id.an5,
            R.id.an6, R.id.an7, R.id.an8, R.id.an9};

    /**
     * Kept so a test can drive the lifecycle past setup, either pause alone or pause, stop and
     * destroy before a fresh start().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Frames come every 16 ms of the looper's clock, so that the progress animator ends. */
    @Before
    public void paceFrames() {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
    }

    /**
     * The store that the app reads when it starts and writes when it goes down, as
     * pauseSavesProgressThatTheNextStartRestores checks key by key.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Stores what an earlier run would have saved, then starts the app. */
    private void start(int counter, int boxlevel, int age, int sell) {
        // commit() writes synchronously, so the four values are in place before setup creates the
        // fragment that reads them.
        preferences().edit().putInt("counter", counter).putInt("boxlevel", boxlevel)
                .putInt("age", age).putInt("sell", sell).commit();
        start();
    }

    private void start() {
        // setup() runs create, start, postCreate, resume and visible, so the first dialogs and ad
        // calls already exist when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Lets the main looper's clock run on, one frame at a time. */
    private static void idle(long millis) {
        // Time goes in 16 ms slices to match the frame delay, so millis is rounded up to a whole
        // slice. For example, 300 gives 19 slices (304 ms), 100 gives 112 ms and 1000 gives 1008
        // ms.
        for (long frame = 0; frame < millis; frame += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap() {
        // A tap counts its result only through the views. Loops that need a target therefore
        // repeat tap() until the visible count changes, and do not assume how many taps a target
        // takes.
        view(R.id.push).performClick();
        idle(300);
    }

    private int visibleAnimals() {
        return (int) Arrays.stream(ANIMALS).filter(id -> view(id).getVisibility() == View.VISIBLE).count();
    }

    private static List<String> adCalls() {
        // Message text of each IronSource-tagged log line, in the order logged.
        return ShadowLog.getLogsForTag("IronSource").stream().map(log -> log.msg)
                .collect(Collectors.toList());
    }

    private static Dialog dialog() {
        // Returns only the newest dialog, so a test that opens a follow-up dialog keeps a
        // reference to the earlier one first.
        return ShadowDialog.getLatestDialog();
    }

    private int currentDestination() {
        // Tells FirstFragment from SecondFragment by the destination id of the graph hosted at
        // nav_host_fragment.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        return host.getNavController().getCurrentDestination().getId();
    }

    @Test
    public void startShowsTheScreenAndAsksTheAgeFirst() {
        start();
        assertEquals(R.id.FirstFragment, currentDestination());
        assertEquals("0", text(R.id.counter));
        assertEquals(1, visibleAnimals());
        assertEquals(View.VISIBLE, view(R.id.an1).getVisibility());
        assertNotNull(view(R.id.an1).getBackground());
        assertNotNull(view(R.id.space).getBackground());
        String star = text(R.id.startext);
        // The goal after the slash is one value in the range 8 to 13, not a fixed number.
        assertTrue(star, star.matches("0/(8|9|10|11|12|13)"));
        assertNotNull(view(R.id.cube).getAnimation());
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.yesbutton));
        // With empty preferences the age dialog opens at start and cannot be cancelled.
        assertFalse(shadowOf(dialog()).isCancelable());
        // Ads wait for the answer.
        assertFalse(adCalls().stream().anyMatch(call -> call.startsWith("init")));
    }

    @Test
    public void tapAddsOneOrTwoAndBlocksTapsUntilThePressEnds() {
        // The stored answers keep the age dialog away, and box level 0 runs no income loop, so any
        // change to the counter comes from the tap.
        start(10, 0, 1, 0);
        // No idle here, so the blocked state is seen while the press is still running.
        view(R.id.push).performClick();
        // The step is read back from the counter. For example, a counter of 12 gives a step of 2.
        int step = Integer.parseInt(text(R.id.counter)) - 10;
        assertTrue(step == 1 || step == 2);
        assertEquals("+" + step, text(R.id.pluscounter));
        // The star progress advances by the same step as the counter.
        assertTrue(text(R.id.startext).startsWith(step + "/"));
        assertEquals(View.VISIBLE, view(R.id.plustext).getVisibility());
        assertFalse(view(R.id.push).isClickable());
        // About a second (1008 ms) is enough for the press to end and the plus text to hide.
        idle(1000);
        assertTrue(view(R.id.push).isClickable());
        assertEquals(View.INVISIBLE, view(R.id.plustext).getVisibility());
    }

    @Test
    public void starTargetsRevealTheAnimalsThenSwapThePlatform() {
        start(0, 0, 1, 0);
        // Each reached target reveals one more animal, from two up to nine, and sets the star
        // progress back to 0.
        for (int shown = 2; shown <= 9; shown++) {
            while (visibleAnimals() < shown) tap();
            assertEquals(shown, visibleAnimals());
            assertTrue(text(R.id.startext).startsWith("0/"));
        }
        // With all nine shown, the next target fades the platform out and in; taps stay blocked.
        do tap(); while (view(R.id.push).isClickable());
        idle(1000);
        assertTrue(view(R.id.push).isClickable());
        // After the fade only an1 is shown again.
        assertEquals(1, visibleAnimals());
        assertEquals(View.VISIBLE, view(R.id.an1).getVisibility());
        assertTrue(text(R.id.startext).startsWith("0/"));
        // Back to one animal: the next target reveals an2 again.
        while (visibleAnimals() < 2) tap();
        assertEquals(View.VISIBLE, view(R.id.an2).getVisibility());
    }

    @Test
    public void yesToTheAgeStartsAdsAndOpensThePrivacyDialog() {
        start();
        Dialog age = dialog();
        age.findViewById(R.id.yesbutton).performClick();
        // A yes stores age 1 and sell 0.
        assertEquals(1, FirstFragment.age);
        assertEquals(0, FirstFragment.sell);
        assertFalse(age.isShowing());
        // containsAll ignores order and any other calls, such as setRewardedVideoListener.
        assertTrue(adCalls().containsAll(Arrays.asList("setMetaData is_child_directed=false",
                "init [BANNER]", "init [REWARDED_VIDEO]")));
        // The privacy dialog replaces the age dialog as the newest one.
        assertNotNull(dialog().findViewById(R.id.privatetext));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void noToTheAgeMarksTheChildAndForbidsSelling() {
        start();
        dialog().findViewById(R.id.nobutton).performClick();
        // A no stores age 2 and sell 1, and both metadata calls are made.
        assertEquals(2, FirstFragment.age);
        assertEquals(1, FirstFragment.sell);
        assertTrue(adCalls().containsAll(Arrays.asList("setMetaData is_child_directed=true",
                "setMetaData do_not_sell=true", "init [BANNER]", "init [REWARDED_VIDEO]")));
        assertNotNull(dialog().findViewById(R.id.privatetext));
    }

    @Test
    public void privacyDialogOpensThePolicyAndClosesOnOk() {
        start();
        dialog().findViewById(R.id.yesbutton).performClick();
        Dialog privacy = dialog();
        assertFalse(shadowOf(privacy).isCancelable());
        privacy.findViewById(R.id.privatetext).performClick();
        // getNextStartedActivity removes the intent it returns, so each launch is read once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy.example/policy", intent.getDataString());
        privacy.findViewById(R.id.okbutton).performClick();
        assertFalse(privacy.isShowing());
    }

    @Test
    public void settingsCheckMarkShowsWhileSellingIsAllowed() {
        start(0, 0, 1, 0);
        view(R.id.settings).performClick();
        Dialog settings = dialog();
        assertFalse(shadowOf(settings).isCancelable());
        View ok = settings.findViewById(R.id.ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        // Tapping the mark and tapping okarea each flip sell between 0 and 1, and the mark is
        // shown only while sell is 0.
        ok.performClick();
        assertEquals(1, FirstFragment.sell);
        assertEquals(View.INVISIBLE, ok.getVisibility());
        settings.findViewById(R.id.okarea).performClick();
        assertEquals(0, FirstFragment.sell);
        assertEquals(View.VISIBLE, ok.getVisibility());
        settings.findViewById(R.id.close).performClick();
        assertFalse(settings.isShowing());
    }

    @Test
    public void settingsHideTheCheckMarkWhenSellingIsForbidden() {
        // With sell 1 stored, the mark starts hidden.
        start(0, 0, 2, 1);
        view(R.id.settings).performClick();
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.ok).getVisibility());
    }

    @Test
    public void rewardRaisesTheBoxLevelAndStartsIncome() {
        start(100, 0, 1, 0);
        // The reward's callbacks are posted to the main looper, and idle(100) (112 ms) lets them
        // run.
        view(R.id.x3but).performClick();
        idle(100);
        assertEquals(1, FirstFragment.boxlevel);
        assertEquals("+1", text(R.id.boxpluscounter));
        // Reaching level 1 credits the level at once: 100 + 1 = 101.
        assertEquals("101", text(R.id.counter));
        view(R.id.x3but).performClick();
        idle(100);
        assertEquals(2, FirstFragment.boxlevel);
        assertEquals("+2", text(R.id.boxpluscounter));
        // Only the first level starts the loop.
        assertEquals("101", text(R.id.counter));
    }

    @Test
    public void theLastRewardReachesTheCapThatHoldsAfterARestart() {
        // A stored level of 149 is one reward below the cap of 150.
        start(0, 149, 1, 0);
        assertEquals("x3", text(R.id.x3money));
        view(R.id.x3but).performClick();
        idle(100);
        assertEquals(150, FirstFragment.boxlevel);
        assertEquals("MAX", text(R.id.x3money));
        assertFalse(view(R.id.x3but).isClickable());
        // A delta of 0 demands exactly 0.5.
        assertEquals(0.5f, view(R.id.boxbutton).getAlpha(), 0f);
        controller.pause().stop().destroy();
        // Written after destroy so the saved value is overwritten. The next start still clamps 170
        // to 150.
        preferences().edit().putInt("boxlevel", 170).commit();
        start();
        assertEquals(150, FirstFragment.boxlevel);
        assertEquals("MAX", text(R.id.x3money));
        assertFalse(view(R.id.x3but).isClickable());
    }

    @Test
    public void boxIncomeAddsTheLevelOnceEachCycle() {
        start(100, 5, 1, 0);
        // At start the loop credits level 5 at once: 100 + 5 = 105.
        assertEquals("105", text(R.id.counter));
        // After 1104 ms the bar is full, but the next credit has not yet come. After 400 ms more
        // (1504 in all), 5 is added again, giving 110.
        idle(1100);
        assertEquals(100, ((ProgressBar) view(R.id.progressBar)).getProgress());
        assertEquals("105", text(R.id.counter));
        idle(400);
        assertEquals("110", text(R.id.counter));
    }

    @Test
    public void promoOpensSecondFragmentAndBackReturns() {
        start(0, 0, 1, 0);
        view(R.id.promo).performClick();
        // The idle lets the fragment transaction and its transition finish before the destination
        // is read.
        idle(500);
        assertEquals(R.id.SecondFragment, currentDestination());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(500);
        assertEquals(R.id.FirstFragment, currentDestination());
        // push is found again, so FirstFragment's view was rebuilt after the back press.
        assertNotNull(view(R.id.push));
    }

    @Test
    public void pauseSavesProgressThatTheNextStartRestores() {
        start();
        dialog().findViewById(R.id.nobutton).performClick();
        // The tap adds 1 or 2, and the reward then raises the level to 1 and credits 1, so the
        // counter is read only after both.
        tap();
        view(R.id.x3but).performClick();
        idle(100);
        String counter = text(R.id.counter);
        // The number of dialogs shown so far, used to prove that the restart opens none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Taking the activity down to destroyed is what writes the four values checked below.
        controller.pause().stop().destroy();
        SharedPreferences saved = preferences();
        assertEquals(Integer.parseInt(counter), saved.getInt("counter", -1));
        assertEquals(1, saved.getInt("boxlevel", -1));
        assertEquals(2, saved.getInt("age", -1));
        assertEquals(1, saved.getInt("sell", -1));
        start();
        // No age dialog, and the box loop runs again: credited once.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // With level 1 restored, the loop credits once at start, so the counter is the saved value
        // plus 1.
        assertEquals(String.valueOf(Integer.parseInt(counter) + 1), text(R.id.counter));
        assertEquals(2, FirstFragment.age);
        assertEquals(1, FirstFragment.sell);
    }

    @Test
    public void adsStartWithTheStoredAnswersAndFollowTheLifecycle() {
        start(0, 0, 2, 1);
        // The 112 ms idle runs the posted banner load before the calls and the container are
        // checked.
        idle(100);
        // The exact order is checked here: do_not_sell comes before is_child_directed when the
        // answers are read from storage. Listener calls are filtered out so that their position
        // does not matter.
        assertEquals(Arrays.asList("setMetaData do_not_sell=true", "setMetaData is_child_directed=true",
                "init [BANNER]", "createBanner", "loadBanner", "init [REWARDED_VIDEO]", "onResume"),
                adCalls().stream().filter(call -> !call.startsWith("setRewarded")).collect(Collectors.toList()));
        ViewGroup banners = (ViewGroup) view(R.id.bannerContainer);
        // After loading, the banner sits as the only child of the container and is visible.
        assertEquals(1, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof IronSourceBannerLayout);
        assertEquals(View.VISIBLE, banners.getChildAt(0).getVisibility());
        // Pause alone is enough for the pause call to be made.
        controller.pause();
        assertTrue(adCalls().contains("onPause"));
    }
}
