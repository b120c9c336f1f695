/*
 * Binds the views of the activity_setting layout to typed fields, so calling code can reach each
 * control without its own findViewById calls. A caller either inflates the layout through one of
 * the inflate overloads, which build the view tree and pass it to bind, or hands an existing tree
 * straight to bind. bind looks up every required id under the root and only calls the private
 * constructor once all are found; the constructor stores each view in a final field, and getRoot
 * exposes the root. A missing id stops the lookups at the first absent view and throws a
 * NullPointerException naming it, so bind never returns a partly filled binding.
 */
package com.example.dimpogps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.dimpogps.R;

/**
 * Holds references only: it creates views only through inflate and keeps no state beyond the
 * fields the constructor sets once.
 */
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the passed root to that type; it is private and reached
   * only through getRoot, as the ViewBinding interface expects.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below is final and is set once by the constructor from the matching lookup
   * in bind, so every field of a built binding refers to a view found under the root.
   */
  @NonNull
  public final Button button3;

  @NonNull
  public final LinearLayout footerCard;

  @NonNull
  public final LinearLayout headerWrap;

  @NonNull
  public final ImageView iconDevice;

  @NonNull
  public final ImageView iconForceZeroSpeed;

  @NonNull
  public final ImageView iconPalette;

  @NonNull
  public final ImageView iconPhotoSend;

  @NonNull
  public final ImageView iconPointSend;

  @NonNull
  public final ImageView iconSettings;

  @NonNull
  public final ImageView iconTimer;

  @NonNull
  public final ImageView iconTrackColor;

  @NonNull
  public final ImageView iconVersion;

  /**
   * Bound to id id_dev; like the other text fields, it is only held here, and this class never
   * sets its text.
   */
  @NonNull
  public final TextView idDev;

  @NonNull
  public final TextView loginLink;

  /**
   * Bound to id send_sec as an EditText, so its content comes back as text; any conversion to a
   * number happens outside this class.
   */
  @NonNull
  public final EditText sendSec;

  /**
   * The six separator fields are typed as plain View, so the layout may use any view class for
   * these ids without breaking bind.
   */
  @NonNull
  public final View separator1;

  @NonNull
  public final View separatorAfterLocation;

  @NonNull
  public final View separatorAfterSos;

  @NonNull
  public final View separatorPalette;

  @NonNull
  public final View separatorSos;

  @NonNull
  public final View separatorTrackColor;

  /**
   * Like footerCard and headerWrap, this must be a LinearLayout in the layout file, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout settingsCard;

  /**
   * Six EditText fields with the sos prefix follow; this class neither reads nor validates their
   * text, so any checks on their content must live with the caller.
   */
  @NonNull
  public final EditText sosCustomText;

  @NonNull
  public final EditText sosEmails;

  @NonNull
  public final EditText sosHoldSeconds;

  @NonNull
  public final EditText sosPhones;

  @NonNull
  public final EditText sosRouteHours;

  @NonNull
  public final EditText sosTelegramIds;

  /**
   * Seven SwitchCompat fields follow; this class neither sets nor reads their checked state, so
   * code that restores saved values must do so after the binding is built.
   */
  @NonNull
  public final SwitchCompat switchClassicPalette;

  @NonNull
  public final SwitchCompat switchForceSendZeroSpeed;

  @NonNull
  public final SwitchCompat switchLocationGps;

  @NonNull
  public final SwitchCompat switchLocationNetwork;

  @NonNull
  public final SwitchCompat switchPhotoSend;

  @NonNull
  public final SwitchCompat switchPointSend;

  @NonNull
  public final SwitchCompat switchSosAudio;

  @NonNull
  public final TextView textForceZeroSpeed;

  @NonNull
  public final TextView textForceZeroSpeedDesc;

  @NonNull
  public final TextView textLocationTitle;

  @NonNull
  public final TextView textPalette;

  @NonNull
  public final TextView textPaletteDesc;

  @NonNull
  public final TextView textPhotoSend;

  @NonNull
  public final TextView textPhotoSendDesc;

  @NonNull
  public final TextView textPointSend;

  @NonNull
  public final TextView textPointSendDesc;

  @NonNull
  public final TextView textSosActivationHint;

  @NonNull
  public final TextView textSosTitle;

  @NonNull
  public final TextView textTrackColor;

  @NonNull
  public final TextView textTrackColorDesc;

  /**
   * textView, textView2, textView3 and textView8 take their names directly from layout ids of the
   * same form, unlike the snake_case ids that are converted to camelCase fields.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView8;

  /**
   * This is the only Spinner in the binding; no adapter or selection is set on it here.
   */
  @NonNull
  public final Spinner trackColorSpinner;

  @NonNull
  public final TextView version;

  /**
   * Private, so a binding can only be built by bind after every lookup succeeds; many parameters
   * share a type, so a swapped argument in bind would still compile but store the wrong view in a
   * field.
   */
  private ActivitySettingBinding(@NonNull ScrollView rootView, @NonNull Button button3,
      @NonNull LinearLayout footerCard, @NonNull LinearLayout headerWrap,
      @NonNull ImageView iconDevice, @NonNull ImageView iconForceZeroSpeed,
      @NonNull ImageView iconPalette, @NonNull ImageView iconPhotoSend,
      @NonNull ImageView iconPointSend, @NonNull ImageView iconSettings,
      @NonNull ImageView iconTimer, @NonNull ImageView iconTrackColor,
      @NonNull ImageView iconVersion, @NonNull TextView idDev, @NonNull TextView loginLink,
      @NonNull EditText sendSec, @NonNull View separator1, @NonNull View separatorAfterLocation,
      @NonNull View separatorAfterSos, @NonNull View separatorPalette, @NonNull View separatorSos,
      @NonNull View separatorTrackColor, @NonNull LinearLayout settingsCard,
      @NonNull EditText sosCustomText, @NonNull EditText sosEmails, @NonNull EditText sosHoldSeconds,
      @NonNull EditText sosPhones, @NonNull EditText sosRouteHours,
      @NonNull EditText sosTelegramIds, @NonNull SwitchCompat switchClassicPalette,
      @NonNull SwitchCompat switchForceSendZeroSpeed, @NonNull SwitchCompat switchLocationGps,
      @NonNull SwitchCompat switchLocationNetwork, @NonNull SwitchCompat switchPhotoSend,
      @NonNull SwitchCompat switchPointSend, @NonNull SwitchCompat switchSosAudio,
      @NonNull TextView textForceZeroSpeed, @NonNull TextView textForceZeroSpeedDesc,
      @NonNull TextView textLocationTitle, @NonNull TextView textPalette,
      @NonNull TextView textPaletteDesc, @NonNull TextView textPhotoSend,
      @NonNull TextView textPhotoSendDesc, @NonNull TextView textPointSend,
      @NonNull TextView textPointSendDesc, @NonNull TextView textSosActivationHint,
      @NonNull TextView textSosTitle, @NonNull TextView textTrackColor,
      @NonNull TextView textTrackColorDesc, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView textView8, @NonNull Spinner trackColorSpinner,
      @NonNull TextView version) {
    // Plain assignments with no checks; the non-null guarantee comes from bind, which rejects any
    // missing view before it reaches this constructor.
    this.rootView = rootView;
    this.button3 = button3;
    this.footerCard = footerCard;
    this.headerWrap = headerWrap;
    this.iconDevice = iconDevice;
    this.iconForceZeroSpeed = iconForceZeroSpeed;
    this.iconPalette = iconPalette;
    this.iconPhotoSend = iconPhotoSend;
    this.iconPointSend = iconPointSend;
    this.iconSettings = iconSettings;
    this.iconTimer = iconTimer;
    this.iconTrackColor = iconTrackColor;
    this.iconVersion = iconVersion;
    this.idDev = idDev;
    this.loginLink = loginLink;
    this.sendSec = sendSec;
    this.separator1 = separator1;
    this.separatorAfterLocation = separatorAfterLocation;
    this.separatorAfterSos = separatorAfterSos;
    this.separatorPalette = separatorPalette;
    this.separatorSos = separatorSos;
    this.separatorTrackColor = separatorTrackColor;
    this.settingsCard = settingsCard;
    this.sosCustomText = sosCustomText;
    this.sosEmails = sosEmails;
    this.sosHoldSeconds = sosHoldSeconds;
    this.sosPhones = sosPhones;
    this.sosRouteHours = sosRouteHours;
    this.sosTelegramIds = sosTelegramIds;
    this.switchClassicPalette = switchClassicPalette;
    this.switchForceSendZeroSpeed = switchForceSendZeroSpeed;
    this.switchLocationGps = switchLocationGps;
    this.switchLocationNetwork = switchLocationNetwork;
    this.switchPhotoSend = switchPhotoSend;
    this.switchPointSend = switchPointSend;
    this.switchSosAudio = switchSosAudio;
    this.textForceZeroSpeed = textForceZeroSpeed;
    this.textForceZeroSpeedDesc = textForceZeroSpeedDesc;
    this.textLocationTitle = textLocationTitle;
    this.textPalette = textPalette;
    this.textPaletteDesc = textPaletteDesc;
    this.textPhotoSend = textPhotoSend;
    this.textPhotoSendDesc = textPhotoSendDesc;
    this.textPointSend = textPointSend;
    this.textPointSendDesc = textPointSendDesc;
    this.textSosActivationHint = textSosActivationHint;
    this.textSosTitle = textSosTitle;
    this.textTrackColor = textTrackColor;
    this.textTrackColorDesc = textTrackColorDesc;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView8 = textView8;
    this.trackColorSpinner = trackColorSpinner;
    this.version = version;
  }

  /**
   * Covariant override of ViewBinding.getRoot that returns the ScrollView, so callers get the
   * concrete root type without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand that inflates with no parent and without attaching, so the inflater generates no
   * layout parameters for the root and the caller must place the tree itself.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_setting and binds it. When a parent is given, the inflater uses it only to
   * generate layout parameters for the root. Attaching is always done here with addView rather
   * than by the inflater, so the binding's root is the inflated layout and not the parent. When
   * attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing id throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * Builds a binding from a tree that is already inflated and whose root must be a ScrollView; if
   * it is not, the cast before the constructor call throws a ClassCastException, even after every
   * lookup has passed.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup either assigns its view or breaks out of this labeled block, so leaving the
    // block always means a view was missing, and id still holds that view's id for the error
    // message.
    missingId: {
      // Lookups run in field declaration order, so when several views are missing the error names
      // whichever comes first in this order, starting with button3.
      id = R.id.button3;
      // findChildViewById searches below the root for the id and returns null when nothing
      // matches; the result is assigned to the declared widget type, so a view of another class
      // under this id throws a ClassCastException instead of reaching the null check.
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.footerCard;
      LinearLayout footerCard = ViewBindings.findChildViewById(rootView, id);
      if (footerCard == null) {
        break missingId;
      }

      id = R.id.headerWrap;
      LinearLayout headerWrap = ViewBindings.findChildViewById(rootView, id);
      if (headerWrap == null) {
        break missingId;
      }

      id = R.id.icon_device;
      ImageView iconDevice = ViewBindings.findChildViewById(rootView, id);
      if (iconDevice == null) {
        break missingId;
      }

      id = R.id.icon_force_zero_speed;
      ImageView iconForceZeroSpeed = ViewBindings.findChildViewById(rootView, id);
      if (iconForceZeroSpeed == null) {
        break missingId;
      }

      id = R.id.icon_palette;
      ImageView iconPalette = ViewBindings.findChildViewById(rootView, id);
      if (iconPalette == null) {
        break missingId;
      }

      id = R.id.icon_photo_send;
      ImageView iconPhotoSend = ViewBindings.findChildViewById(rootView, id);
      if (iconPhotoSend == null) {
        break missingId;
      }

      id = R.id.icon_point_send;
      ImageView iconPointSend = ViewBindings.findChildViewById(rootView, id);
      if (iconPointSend == null) {
        break missingId;
      }

      id = R.id.icon_settings;
      ImageView iconSettings = ViewBindings.findChildViewById(rootView, id);
      if (iconSettings == null) {
        break missingId;
      }

      id = R.id.icon_timer;
      ImageView iconTimer = ViewBindings.findChildViewById(rootView, id);
      if (iconTimer == null) {
        break missingId;
      }

      id = R.id.icon_track_color;
      ImageView iconTrackColor = ViewBindings.findChildViewById(rootView, id);
      if (iconTrackColor == null) {
        break missingId;
      }

      id = R.id.icon_version;
      ImageView iconVersion = ViewBindings.findChildViewById(rootView, id);
      if (iconVersion == null) {
        break missingId;
      }

      id = R.id.id_dev;
      TextView idDev = ViewBindings.findChildViewById(rootView, id);
      if (idDev == null) {
        break missingId;
      }

      id = R.id.login_link;
      TextView loginLink = ViewBindings.findChildViewById(rootView, id);
      if (loginLink == null) {
        break missingId;
      }

      id = R.id.send_sec;
      EditText sendSec = ViewBindings.findChildViewById(rootView, id);
      if (sendSec == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator_after_location;
      View separatorAfterLocation = ViewBindings.findChildViewById(rootView, id);
      if (separatorAfterLocation == null) {
        break missingId;
      }

      id = R.id.separator_after_sos;
      View separatorAfterSos = ViewBindings.findChildViewById(rootView, id);
      if (separatorAfterSos == null) {
        break missingId;
      }

      id = R.id.separator_palette;
      View separatorPalette = ViewBindings.findChildViewById(rootView, id);
      if (separatorPalette == null) {
        break missingId;
      }

      id = R.id.separator_sos;
      View separatorSos = ViewBindings.findChildViewById(rootView, id);
      if (separatorSos == null) {
        break missingId;
      }

      id = R.id.separator_track_color;
      View separatorTrackColor = ViewBindings.findChildViewById(rootView, id);
      if (separatorTrackColor == null) {
        break missingId;
      }

      id = R.id.settingsCard;
      LinearLayout settingsCard = ViewBindings.findChildViewById(rootView, id);
      if (settingsCard == null) {
        break missingId;
      }

      id = R.id.sos_custom_text;
      EditText sosCustomText = ViewBindings.findChildViewById(rootView, id);
      if (sosCustomText == null) {
        break missingId;
      }

      id = R.id.sos_emails;
      EditText sosEmails = ViewBindings.findChildViewById(rootView, id);
      if (sosEmails == null) {
        break missingId;
      }

      id = R.id.sos_hold_seconds;
      EditText sosHoldSeconds = ViewBindings.findChildViewById(rootView, id);
      if (sosHoldSeconds == null) {
        break missingId;
      }

      id = R.id.sos_phones;
      EditText sosPhones = ViewBindings.findChildViewById(rootView, id);
      if (sosPhones == null) {
        break missingId;
      }

      id = R.id.sos_route_hours;
      EditText sosRouteHours = ViewBindings.findChildViewById(rootView, id);
      if (sosRouteHours == null) {
        break missingId;
      }

      id = R.id.sos_telegram_ids;
      EditText sosTelegramIds = ViewBindings.findChildViewById(rootView, id);
      if (sosTelegramIds == null) {
        break missingId;
      }

      id = R.id.switch_classic_palette;
      SwitchCompat switchClassicPalette = ViewBindings.findChildViewById(rootView, id);
      if (switchClassicPalette == null) {
        break missingId;
      }

      id = R.id.switch_force_send_zero_speed;
      SwitchCompat switchForceSendZeroSpeed = ViewBindings.findChildViewById(rootView, id);
      if (switchForceSendZeroSpeed == null) {
        break missingId;
      }

      id = R.id.switch_location_gps;
      SwitchCompat switchLocationGps = ViewBindings.findChildViewById(rootView, id);
      if (switchLocationGps == null) {
        break missingId;
      }

      id = R.id.switch_location_network;
      SwitchCompat switchLocationNetwork = ViewBindings.findChildViewById(rootView, id);
      if (switchLocationNetwork == null) {
        break missingId;
      }

      id = R.id.switch_photo_send;
      SwitchCompat switchPhotoSend = ViewBindings.findChildViewById(rootView, id);
      if (switchPhotoSend == null) {
        break missingId;
      }

      id = R.id.switch_point_send;
      SwitchCompat switchPointSend = ViewBindings.findChildViewById(rootView, id);
      if (switchPointSend == null) {
        break missingId;
      }

      id = R.id.switch_sos_audio;
      SwitchCompat switchSosAudio = ViewBindings.findChildViewById(rootView, id);
      if (switchSosAudio == null) {
        break missingId;
      }

      id = R.id.text_force_zero_speed;
      TextView textForceZeroSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textForceZeroSpeed == null) {
        break missingId;
      }

      id = R.id.text_force_zero_speed_desc;
      TextView textForceZeroSpeedDesc = ViewBindings.findChildViewById(rootView, id);
      if (textForceZeroSpeedDesc == null) {
        break missingId;
      }

      id = R.id.text_location_title;
      TextView textLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (textLocationTitle == null) {
        break missingId;
      }

      id = R.id.text_palette;
      TextView textPalette = ViewBindings.findChildViewById(rootView, id);
      if (textPalette == null) {
        break missingId;
      }

      id = R.id.text_palette_desc;
      TextView textPaletteDesc = ViewBindings.findChildViewById(rootView, id);
      if (textPaletteDesc == null) {
        break missingId;
      }

      id = R.id.text_photo_send;
      TextView textPhotoSend = ViewBindings.findChildViewById(rootView, id);
      if (textPhotoSend == null) {
        break missingId;
      }

      id = R.id.text_photo_send_desc;
      TextView textPhotoSendDesc = ViewBindings.findChildViewById(rootView, id);
      if (textPhotoSendDesc == null) {
        break missingId;
      }

      id = R.id.text_point_send;
      TextView textPointSend = ViewBindings.findChildViewById(rootView, id);
      if (textPointSend == null) {
        break missingId;
      }

      id = R.id.text_point_send_desc;
      TextView textPointSendDesc = ViewBindings.findChildViewById(rootView, id);
      if (textPointSendDesc == null) {
        break missingId;
      }

      id = R.id.text_sos_activation_hint;
      TextView textSosActivationHint = ViewBindings.findChildViewById(rootView, id);
      if (textSosActivationHint == null) {
        break missingId;
      }

      id = R.id.text_sos_title;
      TextView textSosTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSosTitle == null) {
        break missingId;
      }

      id = R.id.text_track_color;
      TextView textTrackColor = ViewBindings.findChildViewById(rootView, id);
      if (textTrackColor == null) {
        break missingId;
      }

      id = R.id.text_track_color_desc;
      TextView textTrackColorDesc = ViewBindings.findChildViewById(rootView, id);
      if (textTrackColorDesc == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.track_color_spinner;
      Spinner trackColorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (trackColorSpinner == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it needs no id of its own; every lookup above
      // has succeeded by the time this line runs.
      return new ActivitySettingBinding((ScrollView) rootView, button3, footerCard, headerWrap,
          iconDevice, iconForceZeroSpeed, iconPalette, iconPhotoSend, iconPointSend, iconSettings,
          iconTimer, iconTrackColor, iconVersion, idDev, loginLink, sendSec, separator1,
          separatorAfterLocation, separatorAfterSos, separatorPalette, separatorSos,
          separatorTrackColor, settingsCard, sosCustomText, sosEmails, sosHoldSeconds, sosPhones,
          sosRouteHours, sosTelegramIds, switchClassicPalette, switchForceSendZeroSpeed,
          switchLocationGps, switchLocationNetwork, switchPhotoSend, switchPointSend,
          switchSosAudio, textForceZeroSpeed, textForceZeroSpeedDesc, textLocationTitle, textPalette,
          textPaletteDesc, textPhotoSend, textPhotoSendDesc, textPointSend, textPointSendDesc,
          textSosActivationHint, textSosTitle, textTrackColor, textTrackColorDesc, textView,
          textView2, textView3, textView8, trackColorSpinner, version);
    }
    // Only a break reaches this line. getResourceName turns the numeric id into package:type/name
    // form, for example com.example.dimpogps:id/button3, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here makes bind report the exact missing id, rather than leaving a null field to
    // fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
