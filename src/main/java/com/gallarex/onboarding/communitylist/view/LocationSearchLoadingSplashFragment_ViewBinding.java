/*
 * Assigns the splash fragment's two containers, its background and animation images, and its title
 * from the inflated layout, and clears them on unbind. A second unbind throws.
 */
package com.gallarex.onboarding.communitylist.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarex.hipyard.R;

public class LocationSearchLoadingSplashFragment_ViewBinding implements Unbinder
{
    private LocationSearchLoadingSplashFragment target;

    public LocationSearchLoadingSplashFragment_ViewBinding(LocationSearchLoadingSplashFragment target, View source)
    {
        this.target = target;

        // The containers are found as plain Views, with no type check. The images and title are
        // checked to be ImageView and TextView, and a mismatch throws at bind time.
        target.loadingContainer = Utils
            .findRequiredView(source, R.id.fragment_communities_selection_loading_container, "field 'loadingContainer'");
        target.chooseLocationMethodContainer = Utils.findRequiredView(
            source,
            R.id.fragment_communities_selection_choose_location_method_container,
            "field 'chooseLocationMethodContainer'");
        target.backgroundView = Utils
            .findRequiredViewAsType(source, R.id.fragment_communities_selection_loading_background_view, "field 'backgroundView'",
                ImageView.class);
        target.animationView = Utils
            .findRequiredViewAsType(source, R.id.fragment_communities_selection_loading_transition_view, "field 'animationView'",
                ImageView.class);
        target.titleView = Utils
            .findRequiredViewAsType(source, R.id.fragment_communities_selection_loading_title, "field 'titleView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        LocationSearchLoadingSplashFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before the fields makes a repeated unbind throw. The cleared
        // animationView is what the splash fragment's animation listeners check before touching
        // it.
        this.target = null;

        target.loadingContainer = null;
        target.chooseLocationMethodContainer = null;
        target.backgroundView = null;
        target.animationView = null;
        target.titleView = null;
    }
}
