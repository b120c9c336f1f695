/*
 * Binds the dialog_update_available layout to typed fields for two buttons and one TextView, with
 * a LinearLayout as root. inflate builds the tree and passes it to bind. bind looks up each id in
 * turn and throws a NullPointerException naming the first missing one, so a returned binding
 * always holds all three views.
 */
package com.example.dimpogps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.dimpogps.R;

public final class DialogUpdateAvailableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button updateInstallButton;

  @NonNull
  public final Button updateLaterButton;

  @NonNull
  public final TextView updateVersion;

  private DialogUpdateAvailableBinding(@NonNull LinearLayout rootView,
      @NonNull Button updateInstallButton, @NonNull Button updateLaterButton,
      @NonNull TextView updateVersion) {
    this.rootView = rootView;
    this.updateInstallButton = updateInstallButton;
    this.updateLaterButton = updateLaterButton;
    this.updateVersion = updateVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_update_available, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateAvailableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id set to the missing view's id for the message built after this block.
    missingId: {
      id = R.id.updateInstallButton;
      Button updateInstallButton = ViewBindings.findChildViewById(rootView, id);
      if (updateInstallButton == null) {
        break missingId;
      }

      id = R.id.updateLaterButton;
      Button updateLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (updateLaterButton == null) {
        break missingId;
      }

      id = R.id.updateVersion;
      TextView updateVersion = ViewBindings.findChildViewById(rootView, id);
      if (updateVersion == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws a ClassCastException even though all
      // three lookups succeeded.
      return new DialogUpdateAvailableBinding((LinearLayout) rootView, updateInstallButton,
          updateLaterButton, updateVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
