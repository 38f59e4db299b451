/*
 * Runs a tapping game screen. Each tap on the push button adds 1 or 2 points to a running total
 * and to a star meter whose goal is a random 8 to 13. Each filled meter reveals one more of nine
 * animal images on a randomly built platform, and once all nine show, the next filled meter swaps
 * in a new platform. A rewarded video raises a box level; once that level is at least 1, an
 * endless animation loop adds it to the total every cycle, up to a cap of 150. Total, box level,
 * age answer and sell choice are read from default SharedPreferences in onViewCreated and written
 * back in onPause, and ads start only once the age answer is known.
 */
package com.renlelor.mysteryanimals;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import rx.Subscription;

public class FirstFragment extends Fragment {

    /**
     * Log tag for the rewarded video availability messages in plusboxbutton().
     */
    private static final String TAG = FirstFragment.class.getSimpleName();

    /**
     * SharedPreferences keys: PREF_COUNTER, PREF_BOXLEVEL, AGE and SELL are read in onViewCreated
     * and written in onPause under these names.
     */
    public static final String SELL = "sell";
    public static final String AGE = "age";
    public static final String PREF_USER_ID = "userId";
    public static final String PREF_COUNTER = "counter";
    public static final String PREF_BOXLEVEL = "boxlevel";
    /**
     * Points that box() adds per income cycle. While it is 0, neither onViewCreated nor the reward
     * handler starts that loop, and boxmax() caps it at 150. As a static field it outlives this
     * fragment instance and is shared by every instance.
     */
    public static int boxlevel;

    /**
     * Total points shown in counterView; taps in buttonPushed() and each box() cycle add to it.
     */
    private int counter;
    /**
     * Progress toward starcountermax. It is reset to 0 whenever it reaches the goal and is not
     * persisted, so each new instance starts from 0.
     */
    private int starcounter;
    /**
     * Current star goal, set by star() to a value from 8 to 13.
     */
    private int starcountermax;
    /**
     * How many animal images are visible, from 1 to 9; an1 is always shown, and changean() raises
     * this and reveals the matching view.
     */
    private int counteran = 1;

    private Button pushButton;
    private TextView counterView;
    private TextView pluscounter;
    private TextView boxpluscounter;
    private TextView startext;
    private LinearLayout plustext;
    private LinearLayout star;
    private LinearLayout boxplustext;
    private RelativeLayout platform;
    private RelativeLayout cube;
    private Animation plus;
    private Animation plusan;
    private Animation hovering;
    private Animation scale;
    private Animation scalestartext;
    private Animation scalebox;
    private Animation starminus;
    private Animation change;
    private Animation change1;
    private Animation boxmoney;
    private Animation boxmoney1;
    private ImageView box;
    private ImageView space;
    private ImageView an1;
    private ImageView an2;
    private ImageView an3;
    private ImageView an4;
    private ImageView an5;
    private ImageView an6;
    private ImageView an7;
    private ImageView an8;
    private ImageView an9;
    private ImageView x3but;
    private ImageView close;
    private ImageView ok;
    private Button settings;
    private Dialog panelsettings;
    private LinearLayout okbut;
    private ImageView okarea;
    private RelativeLayout boxbutton;
    private Dialog panelage;
    private RelativeLayout yesbutton;
    private RelativeLayout nobutton;
    /**
     * Age answer: 0 means not asked yet and opens the age dialog, 1 is set by the yes button and 2
     * by the no button.
     */
    public static int age;
    private Dialog panelprivate;
    private RelativeLayout okbutton;
    private TextView privatetext;
    private TextView x3money;
    /**
     * Sell choice: onViewCreated sends do_not_sell "false" for 0 and "true" for 1. The settings
     * dialog and the age dialog's no button change it.
     */
    public static int sell;

    private SharedPreferences preferences;
    private SharedPreferences preferences1;
    private SharedPreferences preferences2;
    private SharedPreferences preferences3;
    private Subscription subscription;
    private ProgressBar progressBar;

    public FirstFragment() {
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    /**
     * Holds the IronSource banner that initAd() inserts; it is emptied when the banner fails to
     * load.
     */
    FrameLayout bannerContainer;
    /**
     * Stays null until initAd() runs, which is why onDestroyView checks it before destroying.
     */
    private IronSourceBannerLayout banner;

    /**
     * Binds views and loads animations first, because the star, platform and box helpers called
     * further down use these fields. Stored values are then restored, and ad consent metadata is
     * set before any ad initialisation.
     */
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        counterView = view.findViewById(R.id.counter);
        pushButton = view.findViewById(R.id.push);
        pluscounter = view.findViewById(R.id.pluscounter);
        plustext = view.findViewById(R.id.plustext);
        platform = view.findViewById(R.id.platform);
        cube = view.findViewById(R.id.cube);
        space = view.findViewById(R.id.space);
        an1 = view.findViewById(R.id.an1);
        an2 = view.findViewById(R.id.an2);
        an3 = view.findViewById(R.id.an3);
        an4 = view.findViewById(R.id.an4);
        an5 = view.findViewById(R.id.an5);
        an6 = view.findViewById(R.id.an6);
        an7 = view.findViewById(R.id.an7);
        an8 = view.findViewById(R.id.an8);
        an9 = view.findViewById(R.id.an9);
        star = view.findViewById(R.id.star);
        startext = view.findViewById(R.id.startext);
        x3but = view.findViewById(R.id.x3but);
        progressBar = view.findViewById(R.id.progressBar);
        box = view.findViewById(R.id.box);
        boxplustext = view.findViewById(R.id.boxplustext);
        boxpluscounter = view.findViewById(R.id.boxpluscounter);
        settings = view.findViewById(R.id.settings);
        boxbutton = view.findViewById(R.id.boxbutton);
        x3money = view.findViewById(R.id.x3money);

        // Each Animation is one object reused on every start. Calling setAnimationListener on it
        // replaces the previous listener instead of adding another.
        plus = AnimationUtils.loadAnimation(getActivity(), R.anim.plustext);
        plusan = AnimationUtils.loadAnimation(getActivity(), R.anim.plusan);
        hovering = AnimationUtils.loadAnimation(getActivity(), R.anim.hovering);
        scale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
        scalestartext = AnimationUtils.loadAnimation(getActivity(), R.anim.scalestartext);
        starminus = AnimationUtils.loadAnimation(getActivity(), R.anim.liveminus);
        change = AnimationUtils.loadAnimation(getActivity(), R.anim.changemonster);
        change1 = AnimationUtils.loadAnimation(getActivity(), R.anim.changemonster1);
        boxmoney = AnimationUtils.loadAnimation(getActivity(), R.anim.pigmoney);
        boxmoney1 = AnimationUtils.loadAnimation(getActivity(), R.anim.pigmoney1);
        scalebox = AnimationUtils.loadAnimation(getActivity(), R.anim.scalepig);

        bannerContainer = view.findViewById(R.id.bannerContainer);

        // Starts the hovering animation on the cube view as soon as the view exists.
        cube.startAnimation(hovering);

        // All four preference handles point to the same default SharedPreferences file.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences1 = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences2 = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences3 = PreferenceManager.getDefaultSharedPreferences(getContext());

        // On first launch every key is missing, so all four values default to 0: no points, no box
        // income, age not asked, selling allowed.
        counter = preferences.getInt(PREF_COUNTER, 0);
        boxlevel = preferences1.getInt(PREF_BOXLEVEL, 0);
        age = preferences2.getInt(AGE, 0);
        sell = preferences3.getInt(SELL, 0);


        // The promo view moves to the second fragment through the navigation graph action instead
        // of a direct fragment transaction.
        pushButton.setOnClickListener(v -> buttonPushed());
        x3but.setOnClickListener(v -> plusboxbutton());
        view.findViewById(R.id.promo).setOnClickListener(v -> NavHostFragment.findNavController(FirstFragment.this)
                .navigate(R.id.action_FirstFragment_to_SecondFragment));
        settings.setOnClickListener(v -> showpanelsettings());


        // Picks the first star goal and a random platform, then hides an2 to an9 so the count
        // matches counteran = 1 with only an1 visible.
        star();
        createplatform();
        counteran = 1;
        an2.setVisibility(View.INVISIBLE);
        an3.setVisibility(View.INVISIBLE);
        an4.setVisibility(View.INVISIBLE);
        an5.setVisibility(View.INVISIBLE);
        an6.setVisibility(View.INVISIBLE);
        an7.setVisibility(View.INVISIBLE);
        an8.setVisibility(View.INVISIBLE);
        an9.setVisibility(View.INVISIBLE);

        // Restarts the box income loop for a stored level, since the loop itself is not saved and
        // ends with the old view.
        if (boxlevel >= 1) {
            box();
        }

        // Sends the stored sell choice to IronSource; values other than 0 and 1 send nothing.
        if (sell == 0) {
            IronSource.setMetaData("do_not_sell", "false");
        }

        if (sell == 1) {
            IronSource.setMetaData("do_not_sell", "true");
        }


        // With no stored answer the age dialog opens, and its buttons call initAd(). With a stored
        // 1 or 2 the matching is_child_directed value is sent before initAd(), so the metadata is
        // in place when the SDK starts.
        if (age == 0) {
            showpanelage();
        }
        else {
            if (age == 1) {
                IronSource.setMetaData("is_child_directed", "false");
                initAd();
            }
            else {
                if (age == 2) {
                    IronSource.setMetaData("is_child_directed", "true");
                    initAd();
                }
            }
        }

        // Runs after box() so that a stored level of 150 or more is clamped to 150 and the reward
        // button is disabled.
        if (boxlevel >= 150) {
            boxmax();
        }
    }

    /**
     * Initialises the banner unit, creates and attaches a banner, then initialises the rewarded
     * video unit. getContext() is cast to Activity, so the fragment must be hosted by an Activity
     * or the cast throws ClassCastException.
     */
    private void initAd() {
        IronSource.init(
                (Activity) getContext(),
                "YOUR_IRONSOURCE_APP_KEY",
                IronSource.AD_UNIT.BANNER
        );

        banner = IronSource.createBanner(
                (Activity) getContext(),
                ISBannerSize.BANNER
        );
        // The banner spans the container's width and takes only the height it needs.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Index 0 places the banner before any other children of the container.
        bannerContainer.addView(banner, 0, layoutParams);
        IronSource.loadBanner(banner);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // Makes the banner visible only once an ad has loaded.
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                // On a load failure every child of the container is removed, which leaves no empty
                // banner space.
                bannerContainer.removeAllViews();
            }

            @Override
            public void onBannerAdClicked() {
            }

            @Override
            public void onBannerAdScreenPresented() {
            }

            @Override
            public void onBannerAdScreenDismissed() {
            }

            @Override
            public void onBannerAdLeftApplication() {
            }
        });

        // Starts the rewarded video unit that plusboxbutton() checks with
        // isRewardedVideoAvailable().
        IronSource.init(
                (Activity) getContext(),
                "YOUR_IRONSOURCE_APP_KEY",
                IronSource.AD_UNIT.REWARDED_VIDEO
        );
    }

    private void buttonPushed() {
        // Math.random() * 2 lies in [0, 2), so the cast gives 0 or 1 and step is 1 or 2.
        int step = (int) (Math.random() * 2) + 1;
        starcounter = starcounter + step;
        counter = counter + step;

        // The meter text is written before the goal check. When the goal is reached, star() or the
        // end of change() replaces it with "0/" and the new goal.
        startext.setText(starcounter + "/" + starcountermax);

        counterView.setText("" + counter);
        pluscounter.setText("+"+step);

        plusmoney();


        // Any overshoot is dropped. For example, with a goal of 8 and a meter at 7, a step of 2
        // gives 9, which resets the meter to 0 rather than 1.
        if (starcounter >= starcountermax) {
            starcounter = 0;
            // With all nine animals showing, a full meter swaps the whole platform instead of
            // revealing a tenth image.
            if (counteran >= 9) {
                change();
            }
            else {
                // starcounter is already 0 here, so star() shows "0/" with the new goal before the
                // next animal is revealed.
                star();
                changean();
                scale();
                // Starting scalestartext on the star replaces the starminus animation that scale()
                // just started on the same view.
                star.startAnimation(scalestartext);
            }
        }
        else {
            // An ordinary tap only plays the platform and star feedback, which also blocks taps
            // until it ends.
            scale();
        }
    }

    /**
     * Shows the "+step" label, plays the plus animation once, and hides the label again when it
     * ends.
     */
    private void plusmoney() {
        plustext.setVisibility(View.VISIBLE);
        plustext.startAnimation(plus);
        plus.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                plustext.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Math.random() * 6 + 8 lies in [8, 14), so the cast gives a goal from 8 to 13.
     */
    private void star() {
        starcountermax = (int) (Math.random()*6 +8);

        startext.setText(starcounter + "/" + starcountermax);
    }

    /**
     * Turns off clicks on the push button until the platform scale animation ends, so taps cannot
     * pile up while it runs.
     */
    private void scale() {
        pushButton.setClickable(false);
        platform.startAnimation(scale);
        // The star layout plays starminus at the same time as the platform scales.
        star.startAnimation(starminus);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pushButton.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Swaps the platform in two phases. change hides the old scene, the new scene is built while
     * it is out of view, and change1 brings it back. The push button stays unclickable across both
     * phases so counteran cannot change in between.
     */
    private void change() {
        pushButton.setClickable(false);
        // The same Animation object runs on both views, so they move together and its listener
        // fires for that shared animation.
        platform.startAnimation(change);
        star.startAnimation(change);
        change.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A new goal and a new random ground with its animal set are chosen while the old
                // scene is out of view.
                star();

                createplatform();

                platform.startAnimation(change1);
                star.startAnimation(change1);

                // Hides every animal except an1, matching the counteran reset made when change1
                // ends.
                an2.setVisibility(View.INVISIBLE);
                an3.setVisibility(View.INVISIBLE);
                an4.setVisibility(View.INVISIBLE);
                an5.setVisibility(View.INVISIBLE);
                an6.setVisibility(View.INVISIBLE);
                an7.setVisibility(View.INVISIBLE);
                an8.setVisibility(View.INVISIBLE);
                an9.setVisibility(View.INVISIBLE);

                startext.setText("0/" + starcountermax);

                change1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        pushButton.setClickable(true);
                        // Clicks are re-enabled and the count returns to one visible animal only
                        // after the return animation finishes.
                        counteran = 1;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Raises counteran and reveals the view with that number. For example, going from 4 to 5 plays
     * plusan on an5 and makes it visible. A value above 9 matches no branch, and buttonPushed()
     * only calls this while counteran is below 9.
     */
    private void changean() {
        counteran++;
        if (counteran == 2) {
            // The entry animation starts before the view becomes visible, so the view appears
            // already animating.
            an2.startAnimation(plusan);
            an2.setVisibility(View.VISIBLE);
        }
        if (counteran == 3) {
            an3.startAnimation(plusan);
            an3.setVisibility(View.VISIBLE);
        }
        if (counteran == 4) {
            an4.startAnimation(plusan);
            an4.setVisibility(View.VISIBLE);
        }
        if (counteran == 5) {
            an5.startAnimation(plusan);
            an5.setVisibility(View.VISIBLE);
        }
        if (counteran == 6) {
            an6.startAnimation(plusan);
            an6.setVisibility(View.VISIBLE);
        }
        if (counteran == 7) {
            an7.startAnimation(plusan);
            an7.setVisibility(View.VISIBLE);
        }
        if (counteran == 8) {
            an8.startAnimation(plusan);
            an8.setVisibility(View.VISIBLE);
        }
        if (counteran == 9) {
            an9.startAnimation(plusan);
            an9.setVisibility(View.VISIBLE);
        }
    }

    // Index 0 is a filler entry; createplatform() reads indices base + 1 .. base + 9
    Integer an[]={R.drawable.gr1,
            R.drawable.an11, R.drawable.an12, R.drawable.an13, R.drawable.an14, R.drawable.an15, R.drawable.an16, R.drawable.an17, R.drawable.an18, R.drawable.an19,
            R.drawable.an21, R.drawable.an22, R.drawable.an23, R.drawable.an24, R.drawable.an25, R.drawable.an26, R.drawable.an27, R.drawable.an28, R.drawable.an29,
            R.drawable.an31, R.drawable.an32, R.drawable.an33, R.drawable.an34, R.drawable.an35, R.drawable.an36, R.drawable.an37, R.drawable.an38, R.drawable.an39,
            R.drawable.an41, R.drawable.an42, R.drawable.an43, R.drawable.an44, R.drawable.an45, R.drawable.an46, R.drawable.an47, R.drawable.an48, R.drawable.an49,
            R.drawable.an51, R.drawable.an52, R.drawable.an53, R.drawable.an54, R.drawable.an55, R.drawable.an56, R.drawable.an57, R.drawable.an58, R.drawable.an59,
            R.drawable.an61, R.drawable.an62, R.drawable.an63, R.drawable.an64, R.drawable.an65, R.drawable.an66, R.drawable.an67, R.drawable.an68, R.drawable.an69,
            R.drawable.an71, R.drawable.an72, R.drawable.an73, R.drawable.an74, R.drawable.an75, R.drawable.an76, R.drawable.an77, R.drawable.an78, R.drawable.an79,
            R.drawable.an81, R.drawable.an82, R.drawable.an83, R.drawable.an84, R.drawable.an85, R.drawable.an86, R.drawable.an87, R.drawable.an88, R.drawable.an89,
            R.drawable.an91, R.drawable.an92, R.drawable.an93, R.drawable.an94, R.drawable.an95, R.drawable.an96, R.drawable.an97, R.drawable.an98, R.drawable.an99,
            R.drawable.an101, R.drawable.an102, R.drawable.an103, R.drawable.an104, R.drawable.an105, R.drawable.an106, R.drawable.an107, R.drawable.an108, R.drawable.an109,
            R.drawable.an111, R.drawable.an112, R.drawable.an113, R.drawable.an114, R.drawable.an115, R.drawable.an116, R.drawable.an117, R.drawable.an118, R.drawable.an119,
            R.drawable.an121, R.drawable.an122, R.drawable.an123, R.drawable.an124, R.drawable.an125, R.drawable.an126, R.drawable.an127, R.drawable.an128, R.drawable.an129,
            R.drawable.an131, R.drawable.an132, R.drawable.an133, R.drawable.an134, R.drawable.an135, R.drawable.an136, R.drawable.an137, R.drawable.an138, R.drawable.an139,
            R.drawable.an141, R.drawable.an142, R.drawable.an143, R.drawable.an144, R.drawable.an145, R.drawable.an146, R.drawable.an147, R.drawable.an148, R.drawable.an149,
            R.drawable.an151, R.drawable.an152, R.drawable.an153, R.drawable.an154, R.drawable.an155, R.drawable.an156, R.drawable.an157, R.drawable.an158, R.drawable.an159,
            R.drawable.an161, R.drawable.an162, R.drawable.an163, R.drawable.an164, R.drawable.an165, R.drawable.an166, R.drawable.an167, R.drawable.an168, R.drawable.an169,
            R.drawable.an171, R.drawable.an172, R.drawable.an173, R.drawable.an174, R.drawable.an175, R.drawable.an176, R.drawable.an177, R.drawable.an178, R.drawable.an179,
            R.drawable.an181, R.drawable.an182, R.drawable.an183, R.drawable.an184, R.drawable.an185, R.drawable.an186, R.drawable.an187, R.drawable.an188, R.drawable.an189,
            R.drawable.an191, R.drawable.an192, R.drawable.an193, R.drawable.an194, R.drawable.an195, R.drawable.an196, R.drawable.an197, R.drawable.an198, R.drawable.an199,
            R.drawable.an201, R.drawable.an202, R.drawable.an203, R.drawable.an204, R.drawable.an205, R.drawable.an206, R.drawable.an207, R.drawable.an208, R.drawable.an209,
            R.drawable.an211, R.drawable.an212, R.drawable.an213, R.drawable.an214, R.drawable.an215, R.drawable.an216, R.drawable.an217, R.drawable.an218, R.drawable.an219,
            R.drawable.an221, R.drawable.an222, R.drawable.an223, R.drawable.an224, R.drawable.an225, R.drawable.an226, R.drawable.an227, R.drawable.an228, R.drawable.an229,
            R.drawable.an231, R.drawable.an232, R.drawable.an233, R.drawable.an234, R.drawable.an235, R.drawable.an236, R.drawable.an237, R.drawable.an238, R.drawable.an239,
            R.drawable.an241, R.drawable.an242, R.drawable.an243, R.drawable.an244, R.drawable.an245, R.drawable.an246, R.drawable.an247, R.drawable.an248, R.drawable.an249,
            R.drawable.an251, R.drawable.an252, R.drawable.an253, R.drawable.an254, R.drawable.an255, R.drawable.an256, R.drawable.an257, R.drawable.an258, R.drawable.an259,
            R.drawable.an261, R.drawable.an262, R.drawable.an263, R.drawable.an264, R.drawable.an265, R.drawable.an266, R.drawable.an267, R.drawable.an268, R.drawable.an269,
            R.drawable.an271, R.drawable.an272, R.drawable.an273, R.drawable.an274, R.drawable.an275, R.drawable.an276, R.drawable.an277, R.drawable.an278, R.drawable.an279,
            R.drawable.an281, R.drawable.an282, R.drawable.an283, R.drawable.an284, R.drawable.an285, R.drawable.an286, R.drawable.an287, R.drawable.an288, R.drawable.an289,
            R.drawable.an291, R.drawable.an292, R.drawable.an293, R.drawable.an294, R.drawable.an295, R.drawable.an296, R.drawable.an297, R.drawable.an298, R.drawable.an299,
            R.drawable.an301, R.drawable.an302, R.drawable.an303, R.drawable.an304, R.drawable.an305, R.drawable.an306, R.drawable.an307, R.drawable.an308, R.drawable.an309};

    /**
     * gr is indexed by the same random ground number as the animal block, so it needs exactly five
     * entries to match the five 54-entry groups in an[].
     */
    Integer gr[]={R.drawable.gr1, R.drawable.gr2, R.drawable.gr3, R.drawable.gr4, R.drawable.gr5};

    /**
     * Picks one of five ground backgrounds, then one of six nine-frame animal sets for that
     * ground, so each ground owns 54 entries of an[]. ground is 0..4 and the set is 0..5, so base
     * ranges 0..261 in steps of 9. The highest index read is 261 + 9 = 270, the last entry of the
     * 271-entry array. For example, ground 2 with set 3 gives base 108 + 27 = 135, which reads
     * an[136] .. an[144].
     */
    private void createplatform() {
        // Math.random() * 5 gives a ground index from 0 to 4, which selects both the background
        // and the 54-entry group of animals.
        int ground = (int) (Math.random() * 5);
        // The background and the animal set come from the same ground index, so the animals always
        // belong to the ground shown.
        space.setBackgroundResource(gr[ground]);

        int base = ground * 54 + ((int) (Math.random() * 6)) * 9;
        // The offsets start at 1 so the filler entry at index 0 is never used as an animal.
        an1.setBackgroundResource(an[base + 1]);
        an2.setBackgroundResource(an[base + 2]);
        an3.setBackgroundResource(an[base + 3]);
        an4.setBackgroundResource(an[base + 4]);
        an5.setBackgroundResource(an[base + 5]);
        an6.setBackgroundResource(an[base + 6]);
        an7.setBackgroundResource(an[base + 7]);
        an8.setBackgroundResource(an[base + 8]);
        an9.setBackgroundResource(an[base + 9]);
    }

    /**
     * Runs one box income cycle and schedules the next. It adds boxlevel to the total, plays
     * boxmoney and then boxmoney1 on the label, and calls itself when boxmoney1 ends. Because
     * boxlevel is read at the start of each cycle, a reward raises income without restarting the
     * loop. For example, at level 3 each cycle adds 3 points.
     */
    private void box() {
        boxplustext.setVisibility(View.VISIBLE);
        boxplustext.startAnimation(boxmoney);
        box.startAnimation(scalebox);
        counter = counter + boxlevel;
        counterView.setText("" + counter);
        boxmoney.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Fills the progress bar from 0 to 100 over 1000 ms each time the first income
                // phase starts.
                ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
                progressAnimator.setDuration(1000);
                progressAnimator.start();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The second phase starts only after the first ends, so the two label animations
                // never overlap.
                boxplustext.startAnimation(boxmoney1);
                boxmoney1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        boxplustext.setVisibility(View.INVISIBLE);
                        // This call runs from an animation callback rather than from within box()
                        // itself, so the loop repeats cycle after cycle without growing the call
                        // stack.
                        box();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    /**
     * Opens a new settings dialog on every tap. The tick image is visible when sell is 0 and
     * hidden when sell is 1.
     */
    private void showpanelsettings() {
        panelsettings = new Dialog(getContext());
        panelsettings.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panelsettings.setContentView(R.layout.settingspanel);
        panelsettings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it; only the close view does.
        panelsettings.setCancelable(false);

        close = panelsettings.findViewById(R.id.close);
        ok = panelsettings.findViewById(R.id.ok);
        okarea = panelsettings.findViewById(R.id.okarea);
        okbut = panelsettings.findViewById(R.id.okbutton);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelsettings.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field changes here. onPause stores it, and the next onViewCreated
                // passes it to IronSource.
                sell = 1;
                ok.setVisibility(View.INVISIBLE);
            }
        });

        okarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area around the tick switches sell back to 0 and shows the tick
                // again.
                sell = 0;
                ok.setVisibility(View.VISIBLE);
            }
        });

        panelsettings.show();
        // The tick's visibility is set from the current sell value after show(). A value other
        // than 0 or 1 leaves the layout's default.
        if (sell == 0) ok.setVisibility(View.VISIBLE);
        if (sell == 1) ok.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows a rewarded video when one is ready and otherwise only logs. It then registers the
     * listener whose reward callback raises boxlevel.
     */
    private void plusboxbutton() {
            if (IronSource.isRewardedVideoAvailable()) {
                Log.d(TAG, "isRewardedVideoAvailable() = true");
                IronSource.showRewardedVideo("DefaultRewardedVideo");
            } else {
                Log.d(TAG, "isRewardedVideoAvailable() = false");
            }
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAvailabilityChanged(boolean b) { }

                @Override
                public void onRewardedVideoAdOpened() { }

                @Override
                public void onRewardedVideoAdClosed() { }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    boxlevel++;
                    // The loop is started only when the level goes from 0 to 1, so only one box()
                    // loop runs. Higher levels are picked up by the loop already running.
                    if (boxlevel == 1) {
                        box();
                    }
                    // Updates the income label to the new per-cycle amount, for example "+4" after
                    // a fourth reward.
                    boxpluscounter.setText("+"+boxlevel);
                    // For example, a reward at level 149 gives 150, which calls boxmax() to lock
                    // the button at the cap.
                    if (boxlevel > 149) {
                        boxmax();
                    }
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) { }

                @Override
                public void onRewardedVideoAdStarted() { }

                @Override
                public void onRewardedVideoAdEnded() { }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) { }

        });
    }

    /**
     * Asks the age question once, on first launch, in a dialog that cannot be cancelled, so the
     * user must press one of the two buttons.
     */
    private void showpanelage() {
        panelage = new Dialog(getContext());
        panelage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panelage.setContentView(R.layout.agepanel);
        panelage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        panelage.setCancelable(false);

        yesbutton = panelage.findViewById(R.id.yesbutton);
        nobutton = panelage.findViewById(R.id.nobutton);

        yesbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores answer 1, marks ads as not child directed, starts ads, and then moves on
                // to the privacy dialog.
                age = 1;
                IronSource.setMetaData("is_child_directed","false");
                initAd();
                panelage.dismiss();
                showpanelprivate();
            }
        });

        nobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores answer 2, marks ads as child directed, and also forces sell to 1 and
                // do_not_sell to "true" before initAd() runs.
                age = 2;
                IronSource.setMetaData("is_child_directed","true");
                sell = 1;
                IronSource.setMetaData("do_not_sell", "true");
                initAd();
                panelage.dismiss();
                showpanelprivate();
            }
        });

        panelage.show();
    }

    /**
     * Shows the privacy notice, which cannot be cancelled. Its ok button closes it, and its text
     * opens the policy page.
     */
    private void showpanelprivate() {
        panelprivate = new Dialog(getContext());
        panelprivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panelprivate.setContentView(R.layout.privatepanel);
        panelprivate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        panelprivate.setCancelable(false);

        okbutton = panelprivate.findViewById(R.id.okbutton);
        privatetext= panelprivate.findViewById(R.id.privatetext);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelprivate.dismiss();
            }
        });

        privatetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the policy address hands the page to whatever app handles web
                // links on the device.
                String url = "https://privacy.example/policy";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        panelprivate.show();
    }

    /**
     * Clamps the level to 150, dims the box button, turns off clicks on the reward button and
     * shows "MAX" in place of its price.
     */
    private void boxmax() {
        boxlevel = 150;
        boxbutton.setAlpha(0.5f);
        x3but.setClickable(false);
        x3money.setText("MAX");
    }

    /**
     * Refreshes both labels each time the fragment becomes visible, from the values restored in
     * onViewCreated or changed since.
     */
    @Override
    public void onStart() {
        super.onStart();
        counterView.setText("" + counter);
        boxpluscounter.setText("+" + boxlevel);
    }

    /**
     * commit() writes each value synchronously before the fragment pauses, so the values are saved
     * even if the process is killed right after.
     */
    @Override
    public void onPause() {
        // Each key is written with its own editor and commit() call on the same default
        // preferences file.
        preferences.edit().putInt(PREF_COUNTER, counter).commit();
        preferences1.edit().putInt(PREF_BOXLEVEL, boxlevel).commit();
        preferences2.edit().putInt(AGE, age).commit();
        preferences3.edit().putInt(SELL, sell).commit();
        if (subscription != null) subscription.unsubscribe();
        super.onPause();
        // Passes the pause on to IronSource with the host Activity, which again requires the
        // context to be an Activity.
        IronSource.onPause((Activity) getContext());
    }

    @Override
    public void onDestroyView() {
        // Only a banner created by initAd() is destroyed; if the age dialog was never answered,
        // banner is still null.
        if (banner != null) IronSource.destroyBanner(banner);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the resume on to IronSource after the fragment's own resume.
        IronSource.onResume((Activity) getContext());
    }
}
