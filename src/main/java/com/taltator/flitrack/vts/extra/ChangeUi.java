/*
 * Maps an Android package name to per-package branding: a logo drawable and a layout background, a
 * support line on the no-login screen, and a notification icon resource ID. Each of the three
 * static methods runs its own string switch over package names and writes straight into the views
 * it is given, or returns an ID. The methods don't call each other, and their lists are kept
 * separately. Unknown names fall back to default assets in changeLogo and getNotificationIcon,
 * while changeSupportNoLoginScreen leaves the text as it was. The only shared state touched is a
 * static field on Constraints, which changeLogo writes for a single package.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.R;

/**
 * Holds only static methods and no fields, so nothing needs to be constructed or initialised
 * before a call. Each call reads its arguments and acts on the given views right away; the one
 * exception is a single changeLogo case that also writes Constraints.URL_PRIVACY_POLICY.
 */
public class ChangeUi {

    /**
     * Sets the logo image and then the background of layout for packageName. Either view may be
     * null, and that step is then skipped. isDrawer is read only in cases that have a separate
     * drawer image, where it picks the drawer variant when true.
     */
    public static void changeLogo(Boolean isDrawer, String packageName, ImageView logo, ViewGroup layout, Context context) {
        // Only the logo step is inside this try, and the empty catch hides any failure there. A
        // null packageName makes the switch throw NullPointerException, and then no logo is set.
        try {
            // A switch on a String finds its case through hashCode and then equals, so matching is
            // exact and case-sensitive. A name that differs only in letter case, or that has extra
            // whitespace, is not matched here and falls to the default case, which shows the
            // default logo; no error is raised.
            switch (packageName) {
                // Most cases have the same shape: test logo for null, set one drawable, then
                // break. ContextCompat.getDrawable resolves the ID through context, so context
                // must be non-null whenever logo is. A null context throws inside the try, the
                // exception is swallowed, and the logo stays unchanged.
                case "com.taltator.balin.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.balin_das));
                    // Each break keeps the cases apart. Without one, control falls into the next
                    // case, whose setImageDrawable call replaces the image that was just set, so
                    // the following package's logo would be the one shown.
                    break;
                case "com.taltator.indiantrucker.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indiantruckers_logo));
                    break;
                // This case and the next one set the same drawable, gpsdesk_logo, so the two
                // packages share a logo. To give one of them its own image, change only its case;
                // getNotificationIcon also gives both the same R.mipmap.gpsdesk.
                case "com.taltator.gpsdeskretail.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gpsdesk_logo));
                    break;
                case "com.taltator.gpsdeskconsumer.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gpsdesk_logo));
                    break;
                // This case sets the same drawable as the default case, so deleting it would not
                // change what this package shows. It only makes the mapping explicit.
                case "com.taltator.flitrack.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flitrack));
                    break;
                case "com.taltator.abj.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.abj));
                    break;
                case "com.taltator.ans.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ans_logo));
                    break;
                // This package shows R.drawable.vts here and gets R.mipmap.vts in
                // getNotificationIcon. Drawables and mipmaps are separate resource types, so
                // replacing the image under one leaves the other as it is.
                case "com.taltator.pntr.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vts));
                    break;
                case "com.taltator.myearningcar.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.myearningcar));
                    break;
                // The package spells mobilfox while the drawable is named mobilefox_logo, so a
                // text search for one spelling will not find the other.
                case "com.taltator.mobilfox.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mobilefox_logo));
                    break;
                // The drawable for this package, tp_logo, has no part of the package name in it.
                // Look it up by this case, not by name.
                case "com.taltator.mapmyfleet.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tp_logo));
                    break;
                case "com.taltator.fleetguard.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fleetguard_logo));
                    break;
                case "com.taltator.ats.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ats_logo));
                    break;
                case "com.taltator.trackindia.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.trackindia));
                    break;
                case "com.taltator.sahaj.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sahajlogo));
                    break;
                case "com.taltator.gwtrackers.vts":
                    // The gwtrackers case has separate drawer and main images. isDrawer is a
                    // Boolean object, and the if below unboxes it, so a null isDrawer throws
                    // NullPointerException there. The empty catch swallows it, so the logo stays
                    // unset for these packages. Single-logo cases never read the flag and work
                    // with null.
                    if (logo != null) {
                        // Worked example: isDrawer true picks gw_drawer, and false picks
                        // gw_logo_main. The two drawables can differ in size or colour because the
                        // caller says which place the logo goes.
                        if (isDrawer)
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gw_drawer));
                        else
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gw_logo_main));
                    }
                    break;
                case "com.taltator.tesspl.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tesspl_logo));
                    break;
                case "com.taltator.mmw.vts":
                    // Second of the cases that read isDrawer. Each of them keeps the null check on
                    // logo outside the drawer test, so a null logo skips both drawables without
                    // unboxing the flag.
                    if (logo != null) {
                        if (isDrawer)
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mmw_logo_drawer));
                        else
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mmw_logo));
                    }
                    break;
                case "com.taltator.zoom.vts":
                    // Like the cases above, this one branches on isDrawer. Across the whole
                    // switch, the ten cases that read it are gwtrackers, mmw, zoom, realtrack,
                    // trackingmantra, pacetrak, soltic, spectrumes, gpsonrent and mapgenvts.
                    if (logo != null) {
                        if (isDrawer)
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zoom_drawer));
                        else
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zoom_logo));
                    }
                    break;
                // This package and the indiagps package further down are separate exact matches
                // with different drawables. The word order in the name decides which logo is
                // shown.
                case "com.taltator.gpsindia.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gpsindia_logo));
                    break;
                case "com.taltator.starvision.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.starvision));
                    break;
                case "com.taltator.trackgps.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.track_gps_logo));
                    break;
                // The drawable here is hltec_logo, which does not follow the package name. The
                // notification icon for this package is R.mipmap.fleetsecure, so its logo and its
                // icon go by different names.
                case "com.taltator.fleetsecure.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hltec_logo));
                    break;
                case "com.taltator.safe.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.safe_logo));
                    break;
                case "com.taltator.vts4u.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vts4u_logo));
                    break;
                case "com.taltator.realtrack.vts":
                    // The drawer-variant cases differ only in their two drawable IDs. A package
                    // that needs a drawer image takes this braced if/else form instead of the
                    // single call.
                    if (logo != null) {
                        if (isDrawer)
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.real_track_drawer));
                        else
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.real_track_logo));
                    }
                    break;
                case "com.taltator.afh.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.afh_logo));
                    break;
                case "com.taltator.sarvam.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sarvam_logo));
                    break;
                case "com.taltator.trackingmantra.vts":
                    if (logo != null) {
                        if (isDrawer)
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tracking_mantra_drawer));
                        else
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.trackingmantra_logo));
                    }
                    break;
                case "com.taltator.pacetrak.vts":
                    if (logo != null) {
                        if (isDrawer)
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pacetrak_drawer));
                        else
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pacetrak_logo));
                    }
                    break;
                // In this switch the aditi logo is an exact match on the full package name. The
                // background chain further down matches any name that contains the substring
                // aditi.
                case "com.taltator.aditi.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aditi_logo));
                    break;
                case "com.taltator.dap.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dap_logo));
                    break;
                // This package also gets its own background colour, callsemiBackground, from the
                // chain after the switch. The logo step and the background step are separate
                // lookups on the same name.
                case "com.taltator.allsemi.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.allsemi_logo));
                    break;
                case "com.taltator.ancistech.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ancis_logo));
                    break;
                case "com.taltator.soltic.vts":
                    if (logo != null) {
                        if (isDrawer)
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.soltic_drawer));
                        else
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.soltic_logo));
                    }
                    break;
                case "com.taltator.tacmacplus.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tacmac_logo));
                    break;
                case "com.taltator.netrasure.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.netrasure_logo));
                    break;
                case "com.taltator.trackzilla.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.trackzilla_logo));
                    break;
                case "com.taltator.tracknovate.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tracknovate_logo));
                    break;
                case "com.taltator.ambica.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ambica_logo));
                    break;
                case "com.taltator.findme.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.findme_logo));
                    break;
                case "com.taltator.trackin.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.trackin_logo));
                    break;
                case "com.taltator.spectrumes.vts":
                    if (logo != null) {
                        // The package is spectrumes while both drawables are named spectrume_*.
                        // Matching is exact, so adding or dropping the final s in the case label
                        // would send this package to the default logo.
                        if (isDrawer)
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.spectrume_drawer));
                        else
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.spectrume_logo));
                    }
                    break;
                case "com.taltator.ingeniostrack.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ingeniossmart_logo));
                    break;
                case "com.taltator.gpssuvidha.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gpssuvidha_logo));
                    break;
                case "com.taltator.phoenix.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.phoenix_logo));
                    break;
                case "com.taltator.blackcat.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.blackcat_logo));
                    break;
                case "com.taltator.starline.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.starline_logo));
                    break;
                case "com.taltator.mappingworld.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mappingworld_logo));
                    break;
                case "com.taltator.mcderabassi.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mcderabassi_logo));
                    break;
                case "com.taltator.gpswala.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gps_wala_logo));
                    break;
                case "com.taltator.tcs.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tcs_logo));
                    break;
                case "com.taltator.sixthsense.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sixth_sense_logo));
                    break;
                case "com.taltator.preksha.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.preksha_logo));
                    break;
                case "com.taltator.samtracker.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.samtracker_logo));
                    break;
                // This package also has its own background colour, cMobilTrackBackground, set
                // further down. Changing its name here means changing it there and in
                // getNotificationIcon as well.
                case "com.taltator.mobitrackvts.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mobi_track_logo));
                    break;
                case "com.taltator.saitracker.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sai_tracker_logo));
                    break;
                case "com.taltator.sipl.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sipl_logo));
                    break;
                case "com.taltator.ssspl.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ssspl_logo));
                    break;
                case "com.taltator.trackster.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.trackster_logo));
                    break;
                case "com.taltator.roadtrack.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.road_track_logo));
                    break;
                case "com.taltator.fleeto.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fleeto_logo));
                    break;
                case "com.taltator.sunrise.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sunrise_logo));
                    break;
                case "com.taltator.trackongo.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.trackongo_logo));
                    break;
                case "com.taltator.digicon.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.digicon_logo));
                    break;
                case "com.taltator.weapon.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weapon_logo));
                    break;
                // The ectrackvts package gets a black background from the chain below.
                // getNotificationIcon has no case for this exact name; its case uses ectrack1, so
                // this name gets the default icon there.
                case "com.taltator.ectrackvts.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ec_track_logo));
                    break;
                case "com.taltator.autofocustracker1.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.autofocustracker_logo));
                    break;
                case "com.taltator.vts360.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vts360_logo));
                    break;
                case "com.taltator.indiagps.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indiagps_logo));
                    break;
                // The package name ends in demyto1 while the drawable is demyto_logo. The
                // background chain matches this same name for demytoBackground.
                case "com.taltator.demyto1.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.demyto_logo));
                    break;
                case "com.taltator.track2run.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.track2run_logo));
                    break;
                case "com.taltator.qtrack.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.qtrack_logo));
                    break;
                // This package name contains eagletrack, but every match here is by equals, so it
                // gets sharpeagletracker_logo and not the eagletrack case. The same holds in the
                // background chain, where only the exact eagletrack name gets
                // eagletrackBackground.
                case "com.taltator.sharpeagletrackers.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sharpeagletracker_logo));
                    break;
                case "com.taltator.fleetsolution.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fleetsolution_logo));
                    break;
                case "com.taltator.skycamgps.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.skycamgps_logo));
                    break;
                case "com.taltator.gpsonrent.vts":
                    if (logo != null) {
                        if (isDrawer)
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gpsonrent_drawer));
                        else
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gpsonrent_logo));
                    }
                    break;
                case "com.taltator.eyetrack.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.eyetrack_logo));
                    break;
                case "com.taltator.gandhi.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gandhiresource_logo));
                    break;
                case "com.taltator.mapgenvts.vts":
                    // The only case that does more than set a logo. It assigns the static
                    // Constraints.URL_PRIVACY_POLICY before the null check on logo, so the write
                    // happens even when logo is null. It also happens before isDrawer is unboxed,
                    // so a null flag still leaves the new value in place. The value stays until
                    // something else assigns the field. Code that reads it before any call with
                    // this exact package name sees the earlier value.
                    Constraints.URL_PRIVACY_POLICY = "https://customer-one.example/private-policy.html";
                    if (logo != null) {
                        // Last of the drawer-variant cases. Worked example: a true isDrawer picks
                        // map_gen_drawer, and a false one picks mapgen_logo.
                        if (isDrawer)
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.map_gen_drawer));
                        else
                            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mapgen_logo));
                    }
                    break;
                case "com.taltator.swifttracker.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.swifttracker_logo));
                    break;
                case "com.taltator.eagletrack.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.eagletrack_logo));
                    break;
                case "com.taltator.xtremefeats.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.xtreme_logo));
                    break;
                case "com.taltator.jiogps.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.jiogps_logo));
                    break;
                case "com.taltator.rexoxtrak.vts":
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rexoxtrak_logo));
                    break;
                // Unknown packages show the same logo as "com.taltator.flitrack.vts".
                default:
                    // The default also takes every name that no case above lists. A newly added
                    // package therefore shows the flitrack logo until it gets its own case.
                    if (logo != null)
                        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.flitrack));
                    break;
            }
        } catch (Exception e) {
        }

        // This chain runs outside the try, so exceptions here reach the caller. With a non-null
        // layout and a null packageName, the contains call throws NullPointerException. Unlike the
        // other branches, this test is a substring match: any package whose name contains "aditi"
        // gets this color, so it must stay first.
        if (layout != null && packageName.contains("aditi")) {
            // ContextCompat.getColor returns a resolved colour int, and setBackgroundColor
            // replaces the layout's background with that plain colour. A missing colour resource
            // throws Resources.NotFoundException, and nothing here catches it.
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.cAditiBackground));
        } else if (layout != null && packageName.equals("com.taltator.allsemi.vts")) {
            // From here on every test is an exact equals, so only the one full package name
            // matches each branch. The order of these branches matters only for the substring test
            // above them.
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.callsemiBackground));
        } else if (layout != null && packageName.equals("com.taltator.mobitrackvts.vts")) {
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.cMobilTrackBackground));
        } else if (layout != null && packageName.equals("com.taltator.ectrackvts.vts")) {
            // This branch and the next use platform colours from android.R.color rather than the
            // app's own resources. Changing these two backgrounds means editing these lines, not a
            // colour resource.
            layout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
        } else if (layout != null && packageName.equals("com.taltator.skycamgps.vts")) {
            layout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        } else if (layout != null && packageName.equals("com.taltator.demyto1.vts")) {
            // Worked example: demyto1 gets demytoBackground here and demyto_logo from the switch.
            // The two lookups use the same name string.
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.demytoBackground));
        } else if (layout != null && packageName.equals("com.taltator.eagletrack.vts")) {
            // Only the exact eagletrack name reaches this colour. The sharpeagletrackers package
            // falls through to the default drawable background below.
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.eagletrackBackground));
        } else if (layout != null) {
            // Any non-null layout not matched above gets the drawable R.drawable.background
            // through setBackgroundResource, so every non-null layout leaves this method with a
            // background set by one of these branches. A null layout skips them all, because each
            // test starts with layout != null.
            layout.setBackgroundResource(R.drawable.background);
        }
    }

    /**
     * Sets a fixed support line on txtSupport for the three packages listed below. There is no
     * default case, so for any other name the TextView keeps whatever text it already had and no
     * call on it is made.
     */
    public static void changeSupportNoLoginScreen(String packageName, TextView txtSupport) {
        // Nothing here catches exceptions. A null packageName throws NullPointerException, and so
        // does a null txtSupport when one of these cases matches.
        switch (packageName) {
            case "com.taltator.indiantrucker.vts":
                // The contact number is part of this literal and is not read from resources.
                // Changing it means editing the string here.
                txtSupport.setText("Support : 5550100001");
                break;
            case "com.taltator.trackindia.vts":
                txtSupport.setText("Support : 1800-555-0100");
                break;
            case "com.taltator.preksha.vts":
                // The \n puts the second label on its own line inside the one TextView. The spaces
                // before it are part of the text that is shown.
                txtSupport.setText("Support : 5550100002\n    Sales : 5550100003");
                break;
        }
    }

    /**
     * Returns the mipmap resource ID for notifications for packageName. Unknown names get the same
     * icon as "com.taltator.flitrack.vts". This list is separate from changeLogo, so a package can be
     * in one and not the other.
     */
    public static int getNotificationIcon(String packageName){
        // Java requires icon to be assigned before the single return. Every case, the default and
        // the catch each assign it, so every path returns a set value.
        int icon;
        // Only the switch itself can throw here, because the case bodies just copy R.mipmap
        // fields. So the catch runs only for a null packageName, where switching on a null String
        // throws NullPointerException.
        try {
            switch (packageName) {
                case "com.taltator.balin.vts":
                    icon = R.mipmap.balin;
                    break;
                case "com.taltator.indiantrucker.vts":
                    icon = R.mipmap.indiantruckers;
                    break;
                // This case and the next share R.mipmap.gpsdesk, matching the shared logo the same
                // two packages get in changeLogo.
                case "com.taltator.gpsdeskretail.vts":
                    icon = R.mipmap.gpsdesk;
                    break;
                case "com.taltator.gpsdeskconsumer.vts":
                    icon = R.mipmap.gpsdesk;
                    break;
                // Same icon as the default case, so this package would get R.mipmap.flitrack even
                // without this entry.
                case "com.taltator.flitrack.vts":
                    icon = R.mipmap.flitrack;
                    break;
                case "com.taltator.abj.vts":
                    icon = R.mipmap.abj;
                    break;
                case "com.taltator.ans.vts":
                    icon = R.mipmap.ans;
                    break;
                case "com.taltator.pntr.vts":
                    icon = R.mipmap.vts;
                    break;
                case "com.taltator.myearningcar.vts":
                    icon = R.mipmap.myearningcar;
                    break;
                case "com.taltator.mobilfox.vts":
                    icon = R.mipmap.mobilefox;
                    break;
                case "com.taltator.mapmyfleet.vts":
                    icon = R.mipmap.mapmyfleet;
                    break;
                case "com.taltator.fleetguard.vts":
                    icon = R.mipmap.fleetguard;
                    break;
                case "com.taltator.ats.vts":
                    icon = R.mipmap.ats;
                    break;
                case "com.taltator.trackindia.vts":
                    icon = R.mipmap.trackindia;
                    break;
                case "com.taltator.sahaj.vts":
                    icon = R.mipmap.sahaj;
                    break;
                // Notifications have no drawer variant. Packages that pick between two logos in
                // changeLogo get one icon here, for example R.mipmap.gw for gwtrackers.
                case "com.taltator.gwtrackers.vts":
                    icon = R.mipmap.gw;
                    break;
                case "com.taltator.tesspl.vts":
                    icon = R.mipmap.tesspl;
                    break;
                case "com.taltator.mmw.vts":
                    icon = R.mipmap.mmw;
                    break;
                case "com.taltator.zoom.vts":
                    icon = R.mipmap.zoom;
                    break;
                case "com.taltator.gpsindia.vts":
                    icon = R.mipmap.gps;
                    break;
                case "com.taltator.starvision.vts":
                    icon = R.mipmap.starvision;
                    break;
                case "com.taltator.trackgps.vts":
                    icon = R.mipmap.track_gps;
                    break;
                case "com.taltator.fleetsecure.vts":
                    icon = R.mipmap.fleetsecure;
                    break;
                case "com.taltator.safe.vts":
                    icon = R.mipmap.safe;
                    break;
                case "com.taltator.vts4u.vts":
                    icon = R.mipmap.vts4u;
                    break;
                case "com.taltator.realtrack.vts":
                    icon = R.mipmap.realtrack;
                    break;
                case "com.taltator.afh.vts":
                    icon = R.mipmap.afh;
                    break;
                case "com.taltator.sarvam.vts":
                    icon = R.mipmap.sarvam;
                    break;
                case "com.taltator.trackingmantra.vts":
                    icon = R.mipmap.trackingmantra;
                    break;
                case "com.taltator.pacetrak.vts":
                    icon = R.mipmap.pacetrak;
                    break;
                // This is an exact match on the full name. Unlike the background chain in
                // changeLogo, a name that only contains aditi gets the default icon here.
                case "com.taltator.aditi.vts":
                    icon = R.mipmap.aditi;
                    break;
                case "com.taltator.dap.vts":
                    icon = R.mipmap.dap;
                    break;
                case "com.taltator.allsemi.vts":
                    icon = R.mipmap.allsemi;
                    break;
                case "com.taltator.ancistech.vts":
                    icon = R.mipmap.ancis;
                    break;
                case "com.taltator.soltic.vts":
                    icon = R.mipmap.soltic;
                    break;
                case "com.taltator.starline.vts":
                    icon = R.mipmap.starline;
                    break;
                case "com.taltator.tacmacplus.vts":
                    icon = R.mipmap.tacmac;
                    break;
                case "com.taltator.netrasure.vts":
                    icon = R.mipmap.netrasure;
                    break;
                case "com.taltator.trackzilla.vts":
                    icon = R.mipmap.trackzilla;
                    break;
                case "com.taltator.tracknovate.vts":
                    icon = R.mipmap.tracknovate;
                    break;
                case "com.taltator.ambica.vts":
                    icon = R.mipmap.ambica;
                    break;
                case "com.taltator.findme.vts":
                    icon = R.mipmap.findmee;
                    break;
                case "com.taltator.trackin.vts":
                    icon = R.mipmap.trackin;
                    break;
                case "com.taltator.spectrumes.vts":
                    icon = R.mipmap.spectrume;
                    break;
                case "com.taltator.ingeniostrack.vts":
                    icon = R.mipmap.ingeniostrack;
                    break;
                case "com.taltator.gpssuvidha.vts":
                    icon = R.mipmap.gpssuvidha;
                    break;
                case "com.taltator.phoenix.vts":
                    icon = R.mipmap.phoenix;
                    break;
                case "com.taltator.blackcat.vts":
                    icon = R.mipmap.blackcat;
                    break;
                case "com.taltator.mappingworld.vts":
                    icon = R.mipmap.mappingworld;
                    break;
                case "com.taltator.mcderabassi.vts":
                    icon = R.mipmap.mcderabassi;
                    break;
                case "com.taltator.gpswala.vts":
                    icon = R.mipmap.gpswala;
                    break;
                case "com.taltator.tcs.vts":
                    icon = R.mipmap.tcs;
                    break;
                case "com.taltator.sixthsense.vts":
                    icon = R.mipmap.sixth_sense;
                    break;
                case "com.taltator.preksha.vts":
                    icon = R.mipmap.preksha;
                    break;
                case "com.taltator.samtracker.vts":
                    icon = R.mipmap.samtracker;
                    break;
                case "com.taltator.mobitrackvts.vts":
                    icon = R.mipmap.mobi_track;
                    break;
                case "com.taltator.saitracker.vts":
                    icon = R.mipmap.sai_tracker;
                    break;
                case "com.taltator.sipl.vts":
                    icon = R.mipmap.sipl;
                    break;
                case "com.taltator.ssspl.vts":
                    icon = R.mipmap.ssspl;
                    break;
                case "com.taltator.trackster.vts":
                    icon = R.mipmap.trackster;
                    break;
                case "com.taltator.roadtrack.vts":
                    icon = R.mipmap.road_track;
                    break;
                case "com.taltator.fleeto.vts":
                    icon = R.mipmap.fleeto;
                    break;
                case "com.taltator.sunrise.vts":
                    icon = R.mipmap.sunrise;
                    break;
                case "com.taltator.trackongo.vts":
                    icon = R.mipmap.trackongo;
                    break;
                case "com.taltator.digicon.vts":
                    icon = R.mipmap.digicon;
                    break;
                case "com.taltator.weapon.vts":
                    icon = R.mipmap.weapon;
                    break;
                // This case matches the ectrack1 name. The ectrackvts name used in changeLogo and
                // in its background chain is not listed here, so that package gets
                // R.mipmap.flitrack from the default case.
                case "com.taltator.ectrack1.vts":
                    icon = R.mipmap.ec_track;
                    break;
                case "com.taltator.autofocustracker1.vts":
                    icon = R.mipmap.autofocustracker;
                    break;
                case "com.taltator.vts360.vts":
                    icon = R.mipmap.vts360;
                    break;
                case "com.taltator.indiagps.vts":
                    icon = R.mipmap.indiagps;
                    break;
                case "com.taltator.demyto1.vts":
                    icon = R.mipmap.demyto;
                    break;
                case "com.taltator.track2run.vts":
                    icon = R.mipmap.track2run;
                    break;
                case "com.taltator.qtrack.vts":
                    icon = R.mipmap.qtrack;
                    break;
                case "com.taltator.sharpeagletrackers.vts":
                    icon = R.mipmap.sharpeagletrack;
                    break;
                case "com.taltator.fleetsolution.vts":
                    icon = R.mipmap.fleetsolution;
                    break;
                case "com.taltator.skycamgps.vts":
                    icon = R.mipmap.skycamgps;
                    break;
                case "com.taltator.gpsonrent.vts":
                    icon = R.mipmap.gpsonrent;
                    break;
                case "com.taltator.eyetrack.vts":
                    icon = R.mipmap.eyetrack;
                    break;
                case "com.taltator.gandhi.vts":
                    icon = R.mipmap.gandhiresource;
                    break;
                case "com.taltator.mapgenvts.vts":
                    icon = R.mipmap.mapgen;
                    break;
                case "com.taltator.swifttracker.vts":
                    icon = R.mipmap.swifttracker;
                    break;
                case "com.taltator.eagletrack.vts":
                    icon = R.mipmap.eagletrack;
                    break;
                case "com.taltator.xtremefeats.vts":
                    icon = R.mipmap.xtreme;
                    break;
                case "com.taltator.jiogps.vts":
                    icon = R.mipmap.jiogps;
                    break;
                case "com.taltator.rexoxtrak.vts":
                    icon = R.mipmap.rexoxtrak;
                    break;
                default:
                    // Any listed-nowhere name gets the flitrack icon. Worked example: a package
                    // missing from this switch but present in changeLogo shows its own logo and
                    // the default notification icon.
                    icon = R.mipmap.flitrack;
                    break;
            }
        } catch (Exception e) {
            // 0 is never a valid Android resource ID. Worked example: getNotificationIcon(null)
            // returns 0, which no resource lookup accepts, while a non-null name that matches no
            // case returns R.mipmap.flitrack.
            icon = 0;
        }
        // The result is a mipmap ID, not a drawable ID. It comes from a separate resource type
        // from the logos set in changeLogo, even where the image names look alike.
        return icon;
    }

}
