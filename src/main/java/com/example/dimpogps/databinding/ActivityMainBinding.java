/*
 * Connects the activity_main layout to typed view fields. inflate builds the tree from
 * R.layout.activity_main and hands its root to bind; bind looks up each ID under that root and
 * passes the results to the private constructor, which stores them. Every field except the seven
 * marked @Nullable is required, and bind throws a NullPointerException naming the first absent
 * required ID in its lookup order. The root must be a ConstraintLayout, because bind casts it to
 * one and getRoot returns it with that type. All fields are final, so a binding keeps the
 * references found at bind time and does not follow views that are swapped in later.
 */
package com.example.dimpogps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.dimpogps.R;
import com.jignesh13.speedometer.SpeedoMeterView;
import com.robinhood.ticker.TickerView;

/**
 * Implements ViewBinding, so code that only knows that interface can still reach the root through
 * getRoot. Instances come only from inflate or bind, because the constructor is private.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot. Holding it keeps the
   * whole tree reachable for as long as the binding itself is reachable.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required: bind throws if no view with this ID exists under the root, so callers may use it
   * without a null check.
   */
  @NonNull
  public final LinearLayout actionRow;

  /**
   * Optional: bind does not stop when this ID is absent, so the field can be null. Callers must
   * check it before every use.
   */
  @Nullable
  public final Guideline actionRowGuide;

  /**
   * Typed as plain View rather than a subclass, so only View methods are available on it without a
   * cast.
   */
  @NonNull
  public final View altimeterCenterCap;

  @NonNull
  public final ConstraintLayout altimeterContainer;

  @NonNull
  public final ImageView altimeterDial;

  @NonNull
  public final View altimeterDialBackdrop;

  /**
   * First of five TickerView fields, altimeterDigit1 to altimeterDigit5. Each is matched by number
   * with an altimeterDigitFrame field. bind requires all ten views, so removing any one of them
   * from the layout makes bind throw.
   */
  @NonNull
  public final TickerView altimeterDigit1;

  @NonNull
  public final TickerView altimeterDigit2;

  @NonNull
  public final TickerView altimeterDigit3;

  @NonNull
  public final TickerView altimeterDigit4;

  @NonNull
  public final TickerView altimeterDigit5;

  /**
   * Frame holding altimeterDigit1, matched by number; frames 2 to 5 follow the same pattern.
   */
  @NonNull
  public final FrameLayout altimeterDigitFrame1;

  @NonNull
  public final FrameLayout altimeterDigitFrame2;

  @NonNull
  public final FrameLayout altimeterDigitFrame3;

  @NonNull
  public final FrameLayout altimeterDigitFrame4;

  @NonNull
  public final FrameLayout altimeterDigitFrame5;

  @NonNull
  public final ImageView altimeterFrameOverlay;

  @NonNull
  public final TextView altimeterLabel;

  /**
   * Required like its neighbours; typed as plain View, so the layout can declare it as any View
   * subclass without breaking the assignment in bind.
   */
  @NonNull
  public final View altimeterLegacyWindowMask;

  /**
   * One of three required needle ImageViews, with altimeterShortNeedle and altimeterTinyNeedle;
   * each is a separate field, so each can be changed on its own.
   */
  @NonNull
  public final ImageView altimeterLongNeedle;

  @NonNull
  public final ImageView altimeterShortNeedle;

  @NonNull
  public final LinearLayout altimeterTickerRow;

  @NonNull
  public final ImageView altimeterTinyNeedle;

  @NonNull
  public final TextView altimeterValue;

  /**
   * The three buttons below and imageButton are all required, so a layout without any one of them
   * fails in bind before any click listener could be attached.
   */
  @NonNull
  public final ImageButton btnLocationSettings;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final Button btnSos;

  /**
   * Field names mirror the XML IDs, so renaming the ID button2 in the layout renames this field
   * and breaks every caller that uses it. The same holds for textView5 and imageButton.
   */
  @NonNull
  public final Button button2;

  @NonNull
  public final LinearLayout clockCard;

  @NonNull
  public final LinearLayout clockContent;

  /**
   * First of six clock TickerView fields, clockDigit1 to clockDigit6. They sit beside the three
   * group layouts, the three labels and the two separator TextViews below, and every one of them
   * is required.
   */
  @NonNull
  public final TickerView clockDigit1;

  @NonNull
  public final TickerView clockDigit2;

  @NonNull
  public final TickerView clockDigit3;

  @NonNull
  public final TickerView clockDigit4;

  @NonNull
  public final TickerView clockDigit5;

  @NonNull
  public final TickerView clockDigit6;

  @NonNull
  public final LinearLayout clockGroupHours;

  @NonNull
  public final LinearLayout clockGroupMinutes;

  @NonNull
  public final LinearLayout clockGroupSeconds;

  @NonNull
  public final TextView clockLabelHours;

  @NonNull
  public final TextView clockLabelMinutes;

  @NonNull
  public final TextView clockLabelSeconds;

  @NonNull
  public final TextView clockSep1;

  @NonNull
  public final TextView clockSep2;

  @NonNull
  public final ImageView compassDial;

  /**
   * Optional: can be null when the layout that was inflated has no view with this ID.
   */
  @Nullable
  public final LinearLayout contentColumn;

  @NonNull
  public final ConstraintLayout directionTile;

  @NonNull
  public final LinearLayout headerCard;

  @NonNull
  public final ImageView headingArrow;

  @NonNull
  public final ImageView headingArrowClassic;

  @NonNull
  public final ImageButton imageButton;

  /**
   * Optional, like contentColumn; a null check is needed before use.
   */
  @Nullable
  public final LinearLayout leftColumn;

  /**
   * Required WebView; it is bound like any other view, and nothing here loads content into it or
   * configures it.
   */
  @NonNull
  public final WebView miniMapWebView;

  /**
   * Its XML ID is photo_progress_bar; underscores in IDs become camelCase field names, so code
   * must use photoProgressBar here but R.id.photo_progress_bar in resources.
   */
  @NonNull
  public final ProgressBar photoProgressBar;

  @NonNull
  public final TextView photoProgressText;

  @NonNull
  public final LinearLayout pointsTile;

  @NonNull
  public final ConstraintLayout realisticSpeedometerContainer;

  @NonNull
  public final ImageView realisticSpeedometerDial;

  @NonNull
  public final ImageView realisticSpeedometerNeedle;

  /**
   * Optional ConstraintLayout; null whenever bind finds no view with this ID under the root.
   */
  @Nullable
  public final ConstraintLayout rightContentRow;

  @NonNull
  public final LinearLayout satellitesTile;

  @NonNull
  public final TextView satellitesTitle;

  @NonNull
  public final LinearLayout speedCard;

  @NonNull
  public final ConstraintLayout speedCompassContainer;

  @NonNull
  public final ImageView speedCompassDial;

  @NonNull
  public final TextView speedCompassEast;

  @NonNull
  public final TextView speedCompassHeading;

  @NonNull
  public final ImageView speedCompassNeedle;

  @NonNull
  public final TextView speedCompassNorth;

  @NonNull
  public final TextView speedCompassSouth;

  @NonNull
  public final TextView speedCompassWest;

  @NonNull
  public final ConstraintLayout speedInstrumentStage;

  /**
   * First of six odometer TickerView fields, each matched by number with a speedometerOdoFrame
   * field, all inside the required speedometerOdometerRow.
   */
  @NonNull
  public final TickerView speedometerOdoDigit1;

  @NonNull
  public final TickerView speedometerOdoDigit2;

  @NonNull
  public final TickerView speedometerOdoDigit3;

  @NonNull
  public final TickerView speedometerOdoDigit4;

  @NonNull
  public final TickerView speedometerOdoDigit5;

  @NonNull
  public final TickerView speedometerOdoDigit6;

  @NonNull
  public final FrameLayout speedometerOdoFrame1;

  @NonNull
  public final FrameLayout speedometerOdoFrame2;

  @NonNull
  public final FrameLayout speedometerOdoFrame3;

  @NonNull
  public final FrameLayout speedometerOdoFrame4;

  @NonNull
  public final FrameLayout speedometerOdoFrame5;

  @NonNull
  public final FrameLayout speedometerOdoFrame6;

  @NonNull
  public final LinearLayout speedometerOdometerRow;

  /**
   * First of three speed TickerView fields, matched with speedometerSpeedFrame1 to 3 inside
   * speedometerSpeedTickerRow.
   */
  @NonNull
  public final TickerView speedometerSpeedDigit1;

  @NonNull
  public final TickerView speedometerSpeedDigit2;

  @NonNull
  public final TickerView speedometerSpeedDigit3;

  @NonNull
  public final FrameLayout speedometerSpeedFrame1;

  @NonNull
  public final FrameLayout speedometerSpeedFrame2;

  @NonNull
  public final FrameLayout speedometerSpeedFrame3;

  @NonNull
  public final LinearLayout speedometerSpeedTickerRow;

  /**
   * First of four trip odometer TickerView fields, matched with speedometerTripOdoFrame1 to 4
   * inside speedometerTripOdometerRow.
   */
  @NonNull
  public final TickerView speedometerTripOdoDigit1;

  @NonNull
  public final TickerView speedometerTripOdoDigit2;

  @NonNull
  public final TickerView speedometerTripOdoDigit3;

  @NonNull
  public final TickerView speedometerTripOdoDigit4;

  @NonNull
  public final FrameLayout speedometerTripOdoFrame1;

  @NonNull
  public final FrameLayout speedometerTripOdoFrame2;

  @NonNull
  public final FrameLayout speedometerTripOdoFrame3;

  @NonNull
  public final FrameLayout speedometerTripOdoFrame4;

  @NonNull
  public final LinearLayout speedometerTripOdometerRow;

  /**
   * A SpeedoMeterView from the imported speedometer library. The field name keeps the
   * all-lowercase form of its XML ID.
   */
  @NonNull
  public final SpeedoMeterView speedometerview;

  @NonNull
  public final TextView status;

  /**
   * Optional; may be null, like statusTextColumn and topTilesRow below.
   */
  @Nullable
  public final LinearLayout statusDirectionRow;

  /**
   * Its XML ID is status_photo, mapped to camelCase for the field.
   */
  @NonNull
  public final TextView statusPhoto;

  @Nullable
  public final LinearLayout statusTextColumn;

  @NonNull
  public final LinearLayout statusTile;

  @NonNull
  public final TextView statusTitle;

  /**
   * Bound from XML ID text_clock; typed as TextView, so only TextView methods are available
   * without a cast.
   */
  @NonNull
  public final TextView textClock;

  @NonNull
  public final TextView textFile;

  @NonNull
  public final TextView textFile1;

  @NonNull
  public final TextView textFile2;

  @NonNull
  public final TextView textSatellites;

  @NonNull
  public final TextView textView5;

  /**
   * Optional, and the last lookup bind performs; may be null.
   */
  @Nullable
  public final LinearLayout topTilesRow;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout actionRow,
      @Nullable Guideline actionRowGuide, @NonNull View altimeterCenterCap,
      @NonNull ConstraintLayout altimeterContainer, @NonNull ImageView altimeterDial,
      @NonNull View altimeterDialBackdrop, @NonNull TickerView altimeterDigit1,
      @NonNull TickerView altimeterDigit2, @NonNull TickerView altimeterDigit3,
      @NonNull TickerView altimeterDigit4, @NonNull TickerView altimeterDigit5,
      @NonNull FrameLayout altimeterDigitFrame1, @NonNull FrameLayout altimeterDigitFrame2,
      @NonNull FrameLayout altimeterDigitFrame3, @NonNull FrameLayout altimeterDigitFrame4,
      @NonNull FrameLayout altimeterDigitFrame5, @NonNull ImageView altimeterFrameOverlay,
      @NonNull TextView altimeterLabel, @NonNull View altimeterLegacyWindowMask,
      @NonNull ImageView altimeterLongNeedle, @NonNull ImageView altimeterShortNeedle,
      @NonNull LinearLayout altimeterTickerRow, @NonNull ImageView altimeterTinyNeedle,
      @NonNull TextView altimeterValue, @NonNull ImageButton btnLocationSettings,
      @NonNull ImageButton btnShare, @NonNull Button btnSos, @NonNull Button button2,
      @NonNull LinearLayout clockCard, @NonNull LinearLayout clockContent,
      @NonNull TickerView clockDigit1, @NonNull TickerView clockDigit2,
      @NonNull TickerView clockDigit3, @NonNull TickerView clockDigit4,
      @NonNull TickerView clockDigit5, @NonNull TickerView clockDigit6,
      @NonNull LinearLayout clockGroupHours, @NonNull LinearLayout clockGroupMinutes,
      @NonNull LinearLayout clockGroupSeconds, @NonNull TextView clockLabelHours,
      @NonNull TextView clockLabelMinutes, @NonNull TextView clockLabelSeconds,
      @NonNull TextView clockSep1, @NonNull TextView clockSep2, @NonNull ImageView compassDial,
      @Nullable LinearLayout contentColumn, @NonNull ConstraintLayout directionTile,
      @NonNull LinearLayout headerCard, @NonNull ImageView headingArrow,
      @NonNull ImageView headingArrowClassic, @NonNull ImageButton imageButton,
      @Nullable LinearLayout leftColumn, @NonNull WebView miniMapWebView,
      @NonNull ProgressBar photoProgressBar, @NonNull TextView photoProgressText,
      @NonNull LinearLayout pointsTile, @NonNull ConstraintLayout realisticSpeedometerContainer,
      @NonNull ImageView realisticSpeedometerDial, @NonNull ImageView realisticSpeedometerNeedle,
      @Nullable ConstraintLayout rightContentRow, @NonNull LinearLayout satellitesTile,
      @NonNull TextView satellitesTitle, @NonNull LinearLayout speedCard,
      @NonNull ConstraintLayout speedCompassContainer, @NonNull ImageView speedCompassDial,
      @NonNull TextView speedCompassEast, @NonNull TextView speedCompassHeading,
      @NonNull ImageView speedCompassNeedle, @NonNull TextView speedCompassNorth,
      @NonNull TextView speedCompassSouth, @NonNull TextView speedCompassWest,
      @NonNull ConstraintLayout speedInstrumentStage, @NonNull TickerView speedometerOdoDigit1,
      @NonNull TickerView speedometerOdoDigit2, @NonNull TickerView speedometerOdoDigit3,
      @NonNull TickerView speedometerOdoDigit4, @NonNull TickerView speedometerOdoDigit5,
      @NonNull TickerView speedometerOdoDigit6, @NonNull FrameLayout speedometerOdoFrame1,
      @NonNull FrameLayout speedometerOdoFrame2, @NonNull FrameLayout speedometerOdoFrame3,
      @NonNull FrameLayout speedometerOdoFrame4, @NonNull FrameLayout speedometerOdoFrame5,
      @NonNull FrameLayout speedometerOdoFrame6, @NonNull LinearLayout speedometerOdometerRow,
      @NonNull TickerView speedometerSpeedDigit1, @NonNull TickerView speedometerSpeedDigit2,
      @NonNull TickerView speedometerSpeedDigit3, @NonNull FrameLayout speedometerSpeedFrame1,
      @NonNull FrameLayout speedometerSpeedFrame2, @NonNull FrameLayout speedometerSpeedFrame3,
      @NonNull LinearLayout speedometerSpeedTickerRow,
      @NonNull TickerView speedometerTripOdoDigit1, @NonNull TickerView speedometerTripOdoDigit2,
      @NonNull TickerView speedometerTripOdoDigit3, @NonNull TickerView speedometerTripOdoDigit4,
      @NonNull FrameLayout speedometerTripOdoFrame1, @NonNull FrameLayout speedometerTripOdoFrame2,
      @NonNull FrameLayout speedometerTripOdoFrame3, @NonNull FrameLayout speedometerTripOdoFrame4,
      @NonNull LinearLayout speedometerTripOdometerRow, @NonNull SpeedoMeterView speedometerview,
      @NonNull TextView status, @Nullable LinearLayout statusDirectionRow,
      @NonNull TextView statusPhoto, @Nullable LinearLayout statusTextColumn,
      @NonNull LinearLayout statusTile, @NonNull TextView statusTitle, @NonNull TextView textClock,
      @NonNull TextView textFile, @NonNull TextView textFile1, @NonNull TextView textFile2,
      @NonNull TextView textSatellites, @NonNull TextView textView5,
      @Nullable LinearLayout topTilesRow) {
    // Each reference is stored as passed. Because the fields are final, they are fixed once
    // construction ends.
    this.rootView = rootView;
    this.actionRow = actionRow;
    this.actionRowGuide = actionRowGuide;
    this.altimeterCenterCap = altimeterCenterCap;
    this.altimeterContainer = altimeterContainer;
    this.altimeterDial = altimeterDial;
    this.altimeterDialBackdrop = altimeterDialBackdrop;
    this.altimeterDigit1 = altimeterDigit1;
    this.altimeterDigit2 = altimeterDigit2;
    this.altimeterDigit3 = altimeterDigit3;
    this.altimeterDigit4 = altimeterDigit4;
    this.altimeterDigit5 = altimeterDigit5;
    this.altimeterDigitFrame1 = altimeterDigitFrame1;
    this.altimeterDigitFrame2 = altimeterDigitFrame2;
    this.altimeterDigitFrame3 = altimeterDigitFrame3;
    this.altimeterDigitFrame4 = altimeterDigitFrame4;
    this.altimeterDigitFrame5 = altimeterDigitFrame5;
    this.altimeterFrameOverlay = altimeterFrameOverlay;
    this.altimeterLabel = altimeterLabel;
    this.altimeterLegacyWindowMask = altimeterLegacyWindowMask;
    this.altimeterLongNeedle = altimeterLongNeedle;
    this.altimeterShortNeedle = altimeterShortNeedle;
    this.altimeterTickerRow = altimeterTickerRow;
    this.altimeterTinyNeedle = altimeterTinyNeedle;
    this.altimeterValue = altimeterValue;
    this.btnLocationSettings = btnLocationSettings;
    this.btnShare = btnShare;
    this.btnSos = btnSos;
    this.button2 = button2;
    this.clockCard = clockCard;
    this.clockContent = clockContent;
    this.clockDigit1 = clockDigit1;
    this.clockDigit2 = clockDigit2;
    this.clockDigit3 = clockDigit3;
    this.clockDigit4 = clockDigit4;
    this.clockDigit5 = clockDigit5;
    this.clockDigit6 = clockDigit6;
    this.clockGroupHours = clockGroupHours;
    this.clockGroupMinutes = clockGroupMinutes;
    this.clockGroupSeconds = clockGroupSeconds;
    this.clockLabelHours = clockLabelHours;
    this.clockLabelMinutes = clockLabelMinutes;
    this.clockLabelSeconds = clockLabelSeconds;
    this.clockSep1 = clockSep1;
    this.clockSep2 = clockSep2;
    this.compassDial = compassDial;
    this.contentColumn = contentColumn;
    this.directionTile = directionTile;
    this.headerCard = headerCard;
    this.headingArrow = headingArrow;
    this.headingArrowClassic = headingArrowClassic;
    this.imageButton = imageButton;
    this.leftColumn = leftColumn;
    this.miniMapWebView = miniMapWebView;
    this.photoProgressBar = photoProgressBar;
    this.photoProgressText = photoProgressText;
    this.pointsTile = pointsTile;
    this.realisticSpeedometerContainer = realisticSpeedometerContainer;
    this.realisticSpeedometerDial = realisticSpeedometerDial;
    this.realisticSpeedometerNeedle = realisticSpeedometerNeedle;
    this.rightContentRow = rightContentRow;
    this.satellitesTile = satellitesTile;
    this.satellitesTitle = satellitesTitle;
    this.speedCard = speedCard;
    this.speedCompassContainer = speedCompassContainer;
    this.speedCompassDial = speedCompassDial;
    this.speedCompassEast = speedCompassEast;
    this.speedCompassHeading = speedCompassHeading;
    this.speedCompassNeedle = speedCompassNeedle;
    this.speedCompassNorth = speedCompassNorth;
    this.speedCompassSouth = speedCompassSouth;
    this.speedCompassWest = speedCompassWest;
    this.speedInstrumentStage = speedInstrumentStage;
    this.speedometerOdoDigit1 = speedometerOdoDigit1;
    this.speedometerOdoDigit2 = speedometerOdoDigit2;
    this.speedometerOdoDigit3 = speedometerOdoDigit3;
    this.speedometerOdoDigit4 = speedometerOdoDigit4;
    this.speedometerOdoDigit5 = speedometerOdoDigit5;
    this.speedometerOdoDigit6 = speedometerOdoDigit6;
    this.speedometerOdoFrame1 = speedometerOdoFrame1;
    this.speedometerOdoFrame2 = speedometerOdoFrame2;
    this.speedometerOdoFrame3 = speedometerOdoFrame3;
    this.speedometerOdoFrame4 = speedometerOdoFrame4;
    this.speedometerOdoFrame5 = speedometerOdoFrame5;
    this.speedometerOdoFrame6 = speedometerOdoFrame6;
    this.speedometerOdometerRow = speedometerOdometerRow;
    this.speedometerSpeedDigit1 = speedometerSpeedDigit1;
    this.speedometerSpeedDigit2 = speedometerSpeedDigit2;
    this.speedometerSpeedDigit3 = speedometerSpeedDigit3;
    this.speedometerSpeedFrame1 = speedometerSpeedFrame1;
    this.speedometerSpeedFrame2 = speedometerSpeedFrame2;
    this.speedometerSpeedFrame3 = speedometerSpeedFrame3;
    this.speedometerSpeedTickerRow = speedometerSpeedTickerRow;
    this.speedometerTripOdoDigit1 = speedometerTripOdoDigit1;
    this.speedometerTripOdoDigit2 = speedometerTripOdoDigit2;
    this.speedometerTripOdoDigit3 = speedometerTripOdoDigit3;
    this.speedometerTripOdoDigit4 = speedometerTripOdoDigit4;
    this.speedometerTripOdoFrame1 = speedometerTripOdoFrame1;
    this.speedometerTripOdoFrame2 = speedometerTripOdoFrame2;
    this.speedometerTripOdoFrame3 = speedometerTripOdoFrame3;
    this.speedometerTripOdoFrame4 = speedometerTripOdoFrame4;
    this.speedometerTripOdometerRow = speedometerTripOdometerRow;
    this.speedometerview = speedometerview;
    this.status = status;
    this.statusDirectionRow = statusDirectionRow;
    this.statusPhoto = statusPhoto;
    this.statusTextColumn = statusTextColumn;
    this.statusTile = statusTile;
    this.statusTitle = statusTitle;
    this.textClock = textClock;
    this.textFile = textFile;
    this.textFile1 = textFile1;
    this.textFile2 = textFile2;
    this.textSatellites = textSatellites;
    this.textView5 = textView5;
    this.topTilesRow = topTilesRow;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, which holds because bind
   * cast the root before constructing.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent the inflater has no container to
   * build LayoutParams from, so the root's own layout attributes take effect only once the caller
   * adds it to a parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, or parent.addView throws a
   * NullPointerException after inflation has already happened.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflating with attach set to true returns the
    // parent instead of the inflated root, and bind needs the root itself to cast and search.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Attaching happens before binding, so if bind then throws, the root stays added to parent
      // even though no binding is returned.
      parent.addView(root);
    }
    // The same check path is used for inflated and externally built trees, so missing required
    // views fail in the same way here and in bind.
    return bind(root);
  }

  /**
   * Accepts a tree built elsewhere. rootView must be a ConstraintLayout with every required ID
   * somewhere below it; otherwise this throws a ClassCastException or a NullPointerException
   * instead of returning.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // A missing required view breaks out of the block so its ID can be reported.
    int id;
    // Each required lookup sets id, then breaks out of this block on null. Normal completion
    // returns from inside the block, so the code after it runs only after a break, with id still
    // holding the missing view's ID.
    missingId: {
      id = R.id.actionRow;
      // The lookup is generic and yields null when no view with this ID is under rootView. If a
      // view exists but has an incompatible type, the assignment throws a ClassCastException here
      // rather than reaching the missing-ID message.
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      // No null check follows, so an absent Guideline leaves actionRowGuide null and binding
      // continues.
      id = R.id.actionRowGuide;
      Guideline actionRowGuide = ViewBindings.findChildViewById(rootView, id);

      id = R.id.altimeterCenterCap;
      View altimeterCenterCap = ViewBindings.findChildViewById(rootView, id);
      if (altimeterCenterCap == null) {
        break missingId;
      }

      id = R.id.altimeterContainer;
      ConstraintLayout altimeterContainer = ViewBindings.findChildViewById(rootView, id);
      if (altimeterContainer == null) {
        break missingId;
      }

      // Lookups run in field order, so checks stop at the first gap. Example: if both
      // altimeterDial and btnSos are absent, the break below fires first and only altimeterDial is
      // reported.
      id = R.id.altimeterDial;
      ImageView altimeterDial = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDial == null) {
        break missingId;
      }

      id = R.id.altimeterDialBackdrop;
      View altimeterDialBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDialBackdrop == null) {
        break missingId;
      }

      // The five altimeter digits are looked up before their five frames, again in field order.
      // That order decides which ID is reported when several are missing.
      id = R.id.altimeterDigit1;
      TickerView altimeterDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDigit1 == null) {
        break missingId;
      }

      id = R.id.altimeterDigit2;
      TickerView altimeterDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDigit2 == null) {
        break missingId;
      }

      id = R.id.altimeterDigit3;
      TickerView altimeterDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDigit3 == null) {
        break missingId;
      }

      id = R.id.altimeterDigit4;
      TickerView altimeterDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDigit4 == null) {
        break missingId;
      }

      id = R.id.altimeterDigit5;
      TickerView altimeterDigit5 = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDigit5 == null) {
        break missingId;
      }

      id = R.id.altimeterDigitFrame1;
      FrameLayout altimeterDigitFrame1 = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDigitFrame1 == null) {
        break missingId;
      }

      id = R.id.altimeterDigitFrame2;
      FrameLayout altimeterDigitFrame2 = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDigitFrame2 == null) {
        break missingId;
      }

      id = R.id.altimeterDigitFrame3;
      FrameLayout altimeterDigitFrame3 = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDigitFrame3 == null) {
        break missingId;
      }

      id = R.id.altimeterDigitFrame4;
      FrameLayout altimeterDigitFrame4 = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDigitFrame4 == null) {
        break missingId;
      }

      id = R.id.altimeterDigitFrame5;
      FrameLayout altimeterDigitFrame5 = ViewBindings.findChildViewById(rootView, id);
      if (altimeterDigitFrame5 == null) {
        break missingId;
      }

      id = R.id.altimeterFrameOverlay;
      ImageView altimeterFrameOverlay = ViewBindings.findChildViewById(rootView, id);
      if (altimeterFrameOverlay == null) {
        break missingId;
      }

      id = R.id.altimeterLabel;
      TextView altimeterLabel = ViewBindings.findChildViewById(rootView, id);
      if (altimeterLabel == null) {
        break missingId;
      }

      id = R.id.altimeterLegacyWindowMask;
      View altimeterLegacyWindowMask = ViewBindings.findChildViewById(rootView, id);
      if (altimeterLegacyWindowMask == null) {
        break missingId;
      }

      id = R.id.altimeterLongNeedle;
      ImageView altimeterLongNeedle = ViewBindings.findChildViewById(rootView, id);
      if (altimeterLongNeedle == null) {
        break missingId;
      }

      id = R.id.altimeterShortNeedle;
      ImageView altimeterShortNeedle = ViewBindings.findChildViewById(rootView, id);
      if (altimeterShortNeedle == null) {
        break missingId;
      }

      id = R.id.altimeterTickerRow;
      LinearLayout altimeterTickerRow = ViewBindings.findChildViewById(rootView, id);
      if (altimeterTickerRow == null) {
        break missingId;
      }

      id = R.id.altimeterTinyNeedle;
      ImageView altimeterTinyNeedle = ViewBindings.findChildViewById(rootView, id);
      if (altimeterTinyNeedle == null) {
        break missingId;
      }

      id = R.id.altimeterValue;
      TextView altimeterValue = ViewBindings.findChildViewById(rootView, id);
      if (altimeterValue == null) {
        break missingId;
      }

      // The buttons are found by ID anywhere under the root, so moving them into another container
      // in the layout does not affect binding as long as the IDs remain.
      id = R.id.btnLocationSettings;
      ImageButton btnLocationSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationSettings == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnSos;
      Button btnSos = ViewBindings.findChildViewById(rootView, id);
      if (btnSos == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.clockCard;
      LinearLayout clockCard = ViewBindings.findChildViewById(rootView, id);
      if (clockCard == null) {
        break missingId;
      }

      id = R.id.clockContent;
      LinearLayout clockContent = ViewBindings.findChildViewById(rootView, id);
      if (clockContent == null) {
        break missingId;
      }

      // Six clock digits, each checked on its own; one missing digit stops the whole bind, even if
      // every other clock view is present.
      id = R.id.clockDigit1;
      TickerView clockDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (clockDigit1 == null) {
        break missingId;
      }

      id = R.id.clockDigit2;
      TickerView clockDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (clockDigit2 == null) {
        break missingId;
      }

      id = R.id.clockDigit3;
      TickerView clockDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (clockDigit3 == null) {
        break missingId;
      }

      id = R.id.clockDigit4;
      TickerView clockDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (clockDigit4 == null) {
        break missingId;
      }

      id = R.id.clockDigit5;
      TickerView clockDigit5 = ViewBindings.findChildViewById(rootView, id);
      if (clockDigit5 == null) {
        break missingId;
      }

      id = R.id.clockDigit6;
      TickerView clockDigit6 = ViewBindings.findChildViewById(rootView, id);
      if (clockDigit6 == null) {
        break missingId;
      }

      id = R.id.clockGroupHours;
      LinearLayout clockGroupHours = ViewBindings.findChildViewById(rootView, id);
      if (clockGroupHours == null) {
        break missingId;
      }

      id = R.id.clockGroupMinutes;
      LinearLayout clockGroupMinutes = ViewBindings.findChildViewById(rootView, id);
      if (clockGroupMinutes == null) {
        break missingId;
      }

      id = R.id.clockGroupSeconds;
      LinearLayout clockGroupSeconds = ViewBindings.findChildViewById(rootView, id);
      if (clockGroupSeconds == null) {
        break missingId;
      }

      id = R.id.clockLabelHours;
      TextView clockLabelHours = ViewBindings.findChildViewById(rootView, id);
      if (clockLabelHours == null) {
        break missingId;
      }

      id = R.id.clockLabelMinutes;
      TextView clockLabelMinutes = ViewBindings.findChildViewById(rootView, id);
      if (clockLabelMinutes == null) {
        break missingId;
      }

      id = R.id.clockLabelSeconds;
      TextView clockLabelSeconds = ViewBindings.findChildViewById(rootView, id);
      if (clockLabelSeconds == null) {
        break missingId;
      }

      id = R.id.clockSep1;
      TextView clockSep1 = ViewBindings.findChildViewById(rootView, id);
      if (clockSep1 == null) {
        break missingId;
      }

      id = R.id.clockSep2;
      TextView clockSep2 = ViewBindings.findChildViewById(rootView, id);
      if (clockSep2 == null) {
        break missingId;
      }

      id = R.id.compassDial;
      ImageView compassDial = ViewBindings.findChildViewById(rootView, id);
      if (compassDial == null) {
        break missingId;
      }

      // Optional lookup: id is overwritten, but without a break it never reaches the error path
      // with this value unless a later required lookup fails and sets id again first.
      id = R.id.contentColumn;
      LinearLayout contentColumn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.directionTile;
      ConstraintLayout directionTile = ViewBindings.findChildViewById(rootView, id);
      if (directionTile == null) {
        break missingId;
      }

      id = R.id.headerCard;
      LinearLayout headerCard = ViewBindings.findChildViewById(rootView, id);
      if (headerCard == null) {
        break missingId;
      }

      id = R.id.headingArrow;
      ImageView headingArrow = ViewBindings.findChildViewById(rootView, id);
      if (headingArrow == null) {
        break missingId;
      }

      id = R.id.headingArrowClassic;
      ImageView headingArrowClassic = ViewBindings.findChildViewById(rootView, id);
      if (headingArrowClassic == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      // Optional, like contentColumn; a null result is passed through to the constructor
      // unchanged.
      id = R.id.leftColumn;
      LinearLayout leftColumn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.miniMapWebView;
      WebView miniMapWebView = ViewBindings.findChildViewById(rootView, id);
      if (miniMapWebView == null) {
        break missingId;
      }

      // The resource ID keeps its underscores, while the local variable and field use camelCase.
      id = R.id.photo_progress_bar;
      ProgressBar photoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (photoProgressBar == null) {
        break missingId;
      }

      id = R.id.photo_progress_text;
      TextView photoProgressText = ViewBindings.findChildViewById(rootView, id);
      if (photoProgressText == null) {
        break missingId;
      }

      id = R.id.pointsTile;
      LinearLayout pointsTile = ViewBindings.findChildViewById(rootView, id);
      if (pointsTile == null) {
        break missingId;
      }

      id = R.id.realisticSpeedometerContainer;
      ConstraintLayout realisticSpeedometerContainer = ViewBindings.findChildViewById(rootView, id);
      if (realisticSpeedometerContainer == null) {
        break missingId;
      }

      id = R.id.realisticSpeedometerDial;
      ImageView realisticSpeedometerDial = ViewBindings.findChildViewById(rootView, id);
      if (realisticSpeedometerDial == null) {
        break missingId;
      }

      id = R.id.realisticSpeedometerNeedle;
      ImageView realisticSpeedometerNeedle = ViewBindings.findChildViewById(rootView, id);
      if (realisticSpeedometerNeedle == null) {
        break missingId;
      }

      // Optional ConstraintLayout; null is accepted and stored.
      id = R.id.rightContentRow;
      ConstraintLayout rightContentRow = ViewBindings.findChildViewById(rootView, id);

      id = R.id.satellitesTile;
      LinearLayout satellitesTile = ViewBindings.findChildViewById(rootView, id);
      if (satellitesTile == null) {
        break missingId;
      }

      id = R.id.satellitesTitle;
      TextView satellitesTitle = ViewBindings.findChildViewById(rootView, id);
      if (satellitesTitle == null) {
        break missingId;
      }

      id = R.id.speedCard;
      LinearLayout speedCard = ViewBindings.findChildViewById(rootView, id);
      if (speedCard == null) {
        break missingId;
      }

      id = R.id.speedCompassContainer;
      ConstraintLayout speedCompassContainer = ViewBindings.findChildViewById(rootView, id);
      if (speedCompassContainer == null) {
        break missingId;
      }

      id = R.id.speedCompassDial;
      ImageView speedCompassDial = ViewBindings.findChildViewById(rootView, id);
      if (speedCompassDial == null) {
        break missingId;
      }

      id = R.id.speedCompassEast;
      TextView speedCompassEast = ViewBindings.findChildViewById(rootView, id);
      if (speedCompassEast == null) {
        break missingId;
      }

      id = R.id.speedCompassHeading;
      TextView speedCompassHeading = ViewBindings.findChildViewById(rootView, id);
      if (speedCompassHeading == null) {
        break missingId;
      }

      id = R.id.speedCompassNeedle;
      ImageView speedCompassNeedle = ViewBindings.findChildViewById(rootView, id);
      if (speedCompassNeedle == null) {
        break missingId;
      }

      id = R.id.speedCompassNorth;
      TextView speedCompassNorth = ViewBindings.findChildViewById(rootView, id);
      if (speedCompassNorth == null) {
        break missingId;
      }

      id = R.id.speedCompassSouth;
      TextView speedCompassSouth = ViewBindings.findChildViewById(rootView, id);
      if (speedCompassSouth == null) {
        break missingId;
      }

      id = R.id.speedCompassWest;
      TextView speedCompassWest = ViewBindings.findChildViewById(rootView, id);
      if (speedCompassWest == null) {
        break missingId;
      }

      id = R.id.speedInstrumentStage;
      ConstraintLayout speedInstrumentStage = ViewBindings.findChildViewById(rootView, id);
      if (speedInstrumentStage == null) {
        break missingId;
      }

      // The six odometer digits, then their six frames, then the row, are checked in that order;
      // the first one absent is the one named in the exception.
      id = R.id.speedometerOdoDigit1;
      TickerView speedometerOdoDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoDigit1 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoDigit2;
      TickerView speedometerOdoDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoDigit2 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoDigit3;
      TickerView speedometerOdoDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoDigit3 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoDigit4;
      TickerView speedometerOdoDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoDigit4 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoDigit5;
      TickerView speedometerOdoDigit5 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoDigit5 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoDigit6;
      TickerView speedometerOdoDigit6 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoDigit6 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoFrame1;
      FrameLayout speedometerOdoFrame1 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoFrame1 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoFrame2;
      FrameLayout speedometerOdoFrame2 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoFrame2 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoFrame3;
      FrameLayout speedometerOdoFrame3 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoFrame3 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoFrame4;
      FrameLayout speedometerOdoFrame4 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoFrame4 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoFrame5;
      FrameLayout speedometerOdoFrame5 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoFrame5 == null) {
        break missingId;
      }

      id = R.id.speedometerOdoFrame6;
      FrameLayout speedometerOdoFrame6 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdoFrame6 == null) {
        break missingId;
      }

      id = R.id.speedometerOdometerRow;
      LinearLayout speedometerOdometerRow = ViewBindings.findChildViewById(rootView, id);
      if (speedometerOdometerRow == null) {
        break missingId;
      }

      // Speed digits and frames follow the same pattern, three of each, and then
      // speedometerSpeedTickerRow.
      id = R.id.speedometerSpeedDigit1;
      TickerView speedometerSpeedDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerSpeedDigit1 == null) {
        break missingId;
      }

      id = R.id.speedometerSpeedDigit2;
      TickerView speedometerSpeedDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerSpeedDigit2 == null) {
        break missingId;
      }

      id = R.id.speedometerSpeedDigit3;
      TickerView speedometerSpeedDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerSpeedDigit3 == null) {
        break missingId;
      }

      id = R.id.speedometerSpeedFrame1;
      FrameLayout speedometerSpeedFrame1 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerSpeedFrame1 == null) {
        break missingId;
      }

      id = R.id.speedometerSpeedFrame2;
      FrameLayout speedometerSpeedFrame2 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerSpeedFrame2 == null) {
        break missingId;
      }

      id = R.id.speedometerSpeedFrame3;
      FrameLayout speedometerSpeedFrame3 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerSpeedFrame3 == null) {
        break missingId;
      }

      id = R.id.speedometerSpeedTickerRow;
      LinearLayout speedometerSpeedTickerRow = ViewBindings.findChildViewById(rootView, id);
      if (speedometerSpeedTickerRow == null) {
        break missingId;
      }

      // Trip odometer lookups: four digits, four frames, then speedometerTripOdometerRow, all
      // required.
      id = R.id.speedometerTripOdoDigit1;
      TickerView speedometerTripOdoDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerTripOdoDigit1 == null) {
        break missingId;
      }

      id = R.id.speedometerTripOdoDigit2;
      TickerView speedometerTripOdoDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerTripOdoDigit2 == null) {
        break missingId;
      }

      id = R.id.speedometerTripOdoDigit3;
      TickerView speedometerTripOdoDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerTripOdoDigit3 == null) {
        break missingId;
      }

      id = R.id.speedometerTripOdoDigit4;
      TickerView speedometerTripOdoDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerTripOdoDigit4 == null) {
        break missingId;
      }

      id = R.id.speedometerTripOdoFrame1;
      FrameLayout speedometerTripOdoFrame1 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerTripOdoFrame1 == null) {
        break missingId;
      }

      id = R.id.speedometerTripOdoFrame2;
      FrameLayout speedometerTripOdoFrame2 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerTripOdoFrame2 == null) {
        break missingId;
      }

      id = R.id.speedometerTripOdoFrame3;
      FrameLayout speedometerTripOdoFrame3 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerTripOdoFrame3 == null) {
        break missingId;
      }

      id = R.id.speedometerTripOdoFrame4;
      FrameLayout speedometerTripOdoFrame4 = ViewBindings.findChildViewById(rootView, id);
      if (speedometerTripOdoFrame4 == null) {
        break missingId;
      }

      id = R.id.speedometerTripOdometerRow;
      LinearLayout speedometerTripOdometerRow = ViewBindings.findChildViewById(rootView, id);
      if (speedometerTripOdometerRow == null) {
        break missingId;
      }

      // Bound through the same generic lookup; a view with this ID that is not a SpeedoMeterView
      // would cause a ClassCastException at this assignment.
      id = R.id.speedometerview;
      SpeedoMeterView speedometerview = ViewBindings.findChildViewById(rootView, id);
      if (speedometerview == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // Optional; no break follows, matching its @Nullable field.
      id = R.id.statusDirectionRow;
      LinearLayout statusDirectionRow = ViewBindings.findChildViewById(rootView, id);

      // Resource ID status_photo maps to the variable statusPhoto.
      id = R.id.status_photo;
      TextView statusPhoto = ViewBindings.findChildViewById(rootView, id);
      if (statusPhoto == null) {
        break missingId;
      }

      // Optional, like statusDirectionRow.
      id = R.id.statusTextColumn;
      LinearLayout statusTextColumn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.statusTile;
      LinearLayout statusTile = ViewBindings.findChildViewById(rootView, id);
      if (statusTile == null) {
        break missingId;
      }

      id = R.id.statusTitle;
      TextView statusTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      // The text_ IDs here and below map to camelCase fields textClock, textFile, textFile1,
      // textFile2 and textSatellites.
      id = R.id.text_clock;
      TextView textClock = ViewBindings.findChildViewById(rootView, id);
      if (textClock == null) {
        break missingId;
      }

      id = R.id.text_file;
      TextView textFile = ViewBindings.findChildViewById(rootView, id);
      if (textFile == null) {
        break missingId;
      }

      id = R.id.text_file1;
      TextView textFile1 = ViewBindings.findChildViewById(rootView, id);
      if (textFile1 == null) {
        break missingId;
      }

      id = R.id.text_file2;
      TextView textFile2 = ViewBindings.findChildViewById(rootView, id);
      if (textFile2 == null) {
        break missingId;
      }

      id = R.id.text_satellites;
      TextView textSatellites = ViewBindings.findChildViewById(rootView, id);
      if (textSatellites == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // The final lookup is optional, so reaching it means every required view was found, and the
      // return below always runs after it.
      id = R.id.topTilesRow;
      LinearLayout topTilesRow = ViewBindings.findChildViewById(rootView, id);

      // The cast is the only root type check: a root that is not a ConstraintLayout throws a
      // ClassCastException here after all lookups succeeded. Arguments must stay in exactly the
      // constructor's parameter order.
      return new ActivityMainBinding((ConstraintLayout) rootView, actionRow, actionRowGuide,
          altimeterCenterCap, altimeterContainer, altimeterDial, altimeterDialBackdrop,
          altimeterDigit1, altimeterDigit2, altimeterDigit3, altimeterDigit4, altimeterDigit5,
          altimeterDigitFrame1, altimeterDigitFrame2, altimeterDigitFrame3, altimeterDigitFrame4,
          altimeterDigitFrame5, altimeterFrameOverlay, altimeterLabel, altimeterLegacyWindowMask,
          altimeterLongNeedle, altimeterShortNeedle, altimeterTickerRow, altimeterTinyNeedle,
          altimeterValue, btnLocationSettings, btnShare, btnSos, button2, clockCard, clockContent,
          clockDigit1, clockDigit2, clockDigit3, clockDigit4, clockDigit5, clockDigit6,
          clockGroupHours, clockGroupMinutes, clockGroupSeconds, clockLabelHours, clockLabelMinutes,
          clockLabelSeconds, clockSep1, clockSep2, compassDial, contentColumn, directionTile,
          headerCard, headingArrow, headingArrowClassic, imageButton, leftColumn, miniMapWebView,
          photoProgressBar, photoProgressText, pointsTile, realisticSpeedometerContainer,
          realisticSpeedometerDial, realisticSpeedometerNeedle, rightContentRow, satellitesTile,
          satellitesTitle, speedCard, speedCompassContainer, speedCompassDial, speedCompassEast,
          speedCompassHeading, speedCompassNeedle, speedCompassNorth, speedCompassSouth,
          speedCompassWest, speedInstrumentStage, speedometerOdoDigit1, speedometerOdoDigit2,
          speedometerOdoDigit3, speedometerOdoDigit4, speedometerOdoDigit5, speedometerOdoDigit6,
          speedometerOdoFrame1, speedometerOdoFrame2, speedometerOdoFrame3, speedometerOdoFrame4,
          speedometerOdoFrame5, speedometerOdoFrame6, speedometerOdometerRow,
          speedometerSpeedDigit1, speedometerSpeedDigit2, speedometerSpeedDigit3,
          speedometerSpeedFrame1, speedometerSpeedFrame2, speedometerSpeedFrame3,
          speedometerSpeedTickerRow, speedometerTripOdoDigit1, speedometerTripOdoDigit2,
          speedometerTripOdoDigit3, speedometerTripOdoDigit4, speedometerTripOdoFrame1,
          speedometerTripOdoFrame2, speedometerTripOdoFrame3, speedometerTripOdoFrame4,
          speedometerTripOdometerRow, speedometerview, status, statusDirectionRow, statusPhoto,
          statusTextColumn, statusTile, statusTitle, textClock, textFile, textFile1, textFile2,
          textSatellites, textView5, topTilesRow);
    }
    // Reached only through a break, so id is the first missing required ID. getResourceName turns
    // it into the package:type/name form, for example com.example.dimpogps:id/altimeterDial.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a binding with null required fields,
    // so no caller ever receives a partly bound instance. Example message: "Missing required view
    // with ID: com.example.dimpogps:id/altimeterDial".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
