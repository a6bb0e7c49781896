/*
 * Binds a toolbar layout by looking up an action menu view, a toolbar and a title TextView by
 * resource id under a given root view. bind either returns a binding holding the root and all
 * three views, or throws naming the first id it could not find. The fields are final and set once
 * by the private constructor, so bind is the only way to get an instance and its views never
 * change afterwards.
 */
package im.yixin.qiye.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import im.yixin.qiye.R;

public final class LayoutToolbarBinding implements ViewBinding {
  private final View rootView;

  public final ActionMenuView actionMenuView;

  public final Toolbar toolbar;

  public final TextView toolbarTitle;

  private LayoutToolbarBinding(View rootView, ActionMenuView actionMenuView, Toolbar toolbar,
      TextView toolbarTitle) {
    this.rootView = rootView;
    this.actionMenuView = actionMenuView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static LayoutToolbarBinding bind(View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still set
    // to the missing view, so reaching the return means all three lookups succeeded.
    missingId: {
      id = R.id.action_menu_view;
      ActionMenuView actionMenuView = rootView.findViewById(id);
      if (actionMenuView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new LayoutToolbarBinding(rootView, actionMenuView, toolbar, toolbarTitle);
    }
    // getResourceName turns the numeric id into its resource name so the message says which view
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
