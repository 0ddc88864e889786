/*
 * Turns vehicle types, statuses, alert category ids and port states into Android drawable resource
 * ids, and builds rotated, labelled map marker bitmaps. Every lookup is a nested switch on exact,
 * case-sensitive strings, or on a small int index. Each lookup writes the chosen id into one
 * static field and then returns that field, so all lookup methods share a single slot. Where a
 * switch has a default branch, the result depends only on the inputs. Where it lacks one, an
 * unmatched input returns whatever an earlier call of any lookup left there, or 0 before any
 * assignment. getMarkerIconWithLabel builds on getMapVehicleImage: it inflates a marker layout,
 * fills in the map icon, rotation and title, and renders the view through IconGenerator into a
 * Bitmap.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.maps.android.ui.IconGenerator;
import com.taltator.flitrack.vts.R;

/**
 * Holds only static methods, so callers never create an instance; the only state kept between
 * calls is the shared image id below.
 */
public class ImageHelper {

    // Shared result; lookups that match no case return the previously chosen image
    private static int imageId;


    /**
     * Picks the map marker drawable for a vehicle type and a status. The outer switch chooses the
     * icon family and the inner switch chooses the status variant. Every inner switch here has a
     * default, and so does the outer one, so for any non-null pair this method always assigns
     * imageId and never returns an earlier call's value. Example: ("Car", "IDLE") gives
     * map_car_idle, while ("Car", "idle") misses the uppercase "IDLE" label and lands on
     * map_car_inactive.
     */
    public static int getMapVehicleImage(String vehicleType, String status)
    {
        // A String switch calls hashCode on the value, so a null vehicleType throws
        // NullPointerException here before any icon is chosen.
        switch(vehicleType)
        {
            // Truck and TankerTruck share the truck icon set; giving TankerTruck its own icons
            // means splitting it into a separate case.
            case "Truck":
            case "TankerTruck":
                // Status is also matched as exact uppercase text, so a null status throws
                // NullPointerException here, and a lowercase status falls through to the default
                // branch.
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_truck_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_truck_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.map_truck_idle;
                        break;
                    // INACTIVE shares the default branch, so any status other than RUNNING, STOP
                    // or IDLE shows the inactive truck, NODATA included.
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_truck_inactive;
                        break;
                }
                break;
            case "Car":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_car_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_car_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.map_car_idle;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_car_inactive;
                        break;
                }
                break;
            case "Bus":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_bus_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_bus_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.map_bus_idle;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_bus_inactive;
                        break;
                }
                break;
            // Bike and Bicycle are separate keys with separate drawables; neither is an alias for
            // the other.
            case "Bike":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_bike_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_bike_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.map_bike_idle;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_bike_inactive;
                        break;
                }
                break;
            case "Bicycle":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_bicycle_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_bicycle_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.map_bicycle_idle;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_bicycle_inactive;
                        break;
                }
                break;
            // The AirAmbulance STOP drawable is named map_airambulance_stopped, not with the _stop
            // suffix the other families use, so renaming resources must account for this one.
            case "AirAmbulance":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_airambulance_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_airambulance_stopped;
                        break;
                    case "IDLE":
                        imageId = R.drawable.map_airambulance_idle;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_airambulance_inactive;
                        break;
                }
                break;
            case "Ambulance":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_ambulance_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_ambulance_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.map_ambulance_idle;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_ambulance_inactive;
                        break;
                }
                break;
            // Only the exact type "Ship" reaches the cargo ship icons. "SailingShip", which the
            // report and dashboard lookups recognise, is not listed here and falls to the default
            // icon family on the map.
            case "Ship":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_cargoship_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_cargoship_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.map_cargoship_idle;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_cargoship_inactive;
                        break;
                }
                break;
            case "Taxi":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_taxi_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_taxi_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.map_taxi_idle;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_taxi_inactive;
                        break;
                }
                break;
            // Male and Female have no IDLE case, so an IDLE person falls through to default and
            // shows the inactive icon.
            case "Male":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_male_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_male_stop;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_male_inactive;
                        break;
                }
                break;
            case "Female":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_female_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_female_stop;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_female_inactive;
                        break;
                }
                break;
            // Pistol adds a NODATA variant and has no IDLE case, so IDLE gives
            // map_pistol_inactive.
            case "Pistol":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_pistol_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_pistol_stop;
                        break;
                    case "NODATA":
                        imageId = R.drawable.map_pistol_nodata;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_pistol_inactive;
                        break;
                }
                break;
            // These four type names, spelled exactly as written, share the raifal drawable set;
            // NODATA has its own icon and IDLE falls to the inactive one.
            case "Rifal":
            case "Carbine Rifal":
            case "Corner Fire":
            case "Grenade Launcher":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_raifal_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_raifal_stop;
                        break;
                    case "NODATA":
                        imageId = R.drawable.map_raifal_nodata;
                        break;
                    case "INACTIVE":
                    default:
                        imageId = R.drawable.map_raifal_inactive;
                        break;
                }
                break;
            // Any type not matched above uses the generic icon set, including "SailingShip" and
            // any differently cased spelling such as "truck".
            default:
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.map_default_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.map_default_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.map_default_idle;
                        break;
                    // INACTIVE has no break and runs into default, which writes the same id again;
                    // the result is the same as for every other unlisted status.
                    case "INACTIVE":
                        imageId = R.drawable.map_default_inactive;
                    default:
                        imageId = R.drawable.map_default_inactive;
                        break;
                }
                break;
        }

        // Every branch above assigned imageId, so the returned id always corresponds to this
        // call's own inputs.
        return imageId;
    }

    /**
     * Chooses the report list icon from a running flag instead of a status string: true picks the
     * _running variant and false picks the _stop variant. Both switches end in a balloon default,
     * so unknown types such as "Ship" or "Pistol" get balloon_running or balloon_stop, and the
     * method always overwrites imageId. Example: ("TankerTruck", false) shares the truck case and
     * returns truck_stop.
     */
    public static int getReportImage(String vehicleType, boolean running)
    {
        // The two switches list the same types; a type added to only one of them would show a
        // balloon in the other state.
        if (running) {
            switch (vehicleType) {
                case "Truck":
                case "TankerTruck":
                    imageId = R.drawable.truck_running;
                    break;
                case "Bus":
                    imageId = R.drawable.bus_running;
                    break;
                case "Bicycle":
                    imageId = R.drawable.bicycle_running;
                    break;
                case "Taxi":
                    imageId = R.drawable.taxi_running;
                    break;
                case "Bike":
                    imageId = R.drawable.bike_running;
                    break;
                // SailingShip is recognised here but "Ship" is not, the reverse of
                // getMapVehicleImage, so a vehicle typed "Ship" shows a balloon in reports.
                case "SailingShip":
                    imageId = R.drawable.sailing_ship_running;
                    break;
                case "Car":
                    imageId = R.drawable.car_running;
                    break;
                case "AirAmbulance":
                    imageId = R.drawable.air_ambulance_running;
                    break;
                case "Ambulance":
                    imageId = R.drawable.ambulance_running;
                    break;
                case "Male":
                    imageId = R.drawable.male_running;
                    break;
                case "Female":
                    imageId = R.drawable.female_running;
                    break;
                default:
                    imageId = R.drawable.balloon_running;
                    break;
            }
        }else {
            switch (vehicleType) {
                case "Truck":
                case "TankerTruck":
                    imageId = R.drawable.truck_stop;
                    break;
                case "Bus":
                    imageId = R.drawable.bus_stop;
                    break;
                case "Bicycle":
                    imageId = R.drawable.bicycle_stop;
                    break;
                case "Taxi":
                    imageId = R.drawable.taxi_stop;
                    break;
                case "Bike":
                    imageId = R.drawable.bike_stop;
                    break;
                case "SailingShip":
                    imageId = R.drawable.sailing_ship_stop;
                    break;
                case "Car":
                    imageId = R.drawable.car_stop;
                    break;
                case "AirAmbulance":
                    imageId = R.drawable.air_ambulance_stop;
                    break;
                case "Ambulance":
                    imageId = R.drawable.ambulance_stop;
                    break;
                case "Male":
                    imageId = R.drawable.male_stop;
                    break;
                case "Female":
                    imageId = R.drawable.female_stop;
                    break;
                default:
                    imageId = R.drawable.balloon_stop;
                    break;
            }

        }
        return imageId;
    }

    /**
     * Maps an alert category id, passed as a decimal string, to its alert icon. Matching is on the
     * exact text, so "01" or " 1" does not match "1" and goes to the default. Ids without a case,
     * such as 12 to 15, 17, 20, 21, 25, 27 and anything above 32, get alert_report. The method
     * always assigns imageId, but a null id throws NullPointerException at the switch.
     */
    public static int getAlertImage(String CategoryId)
    {
        // The id is never parsed as a number, so non-numeric text cannot throw a parse error here;
        // it simply reaches the default.
        switch(CategoryId)
        {
            case "1":
                imageId = R.drawable.speed_noti;
                break;
            case "2":
                imageId = R.drawable.passed_address;
                break;
            case "3":
                imageId = R.drawable.fuel_level;
                break;
            case "4":
                imageId = R.drawable.fuel_noti;
                break;
            case "5":
                imageId = R.drawable.temperature;
                break;
            case "6":
                imageId = R.drawable.travel_duration;
                break;
            case "7":
                imageId = R.drawable.travel_time;
                break;
            case "8":
                imageId = R.drawable.no_gps_signal;
                break;
            case "9":
                imageId = R.drawable.door;
                break;
            case "10":
                imageId = R.drawable.ignition;
                break;
            case "11":
                imageId = R.drawable.tank;
                break;
            // After 11 the listed ids are sparse; each gap falls to the default below.
            case "16":
                imageId = R.drawable.over_stay;
                break;
            case "18":
                imageId = R.drawable.ac;
                break;
            case "19":
                imageId = R.drawable.toll_tax_station;
                break;
            case "22":
                imageId = R.drawable.ideling;
                break;
            case "23":
                imageId = R.drawable.tour_start;
                break;
            case "24":
                imageId = R.drawable.tour_end;
                break;
            case "26":
                imageId = R.drawable.power_disconnect;
                break;
            case "28":
                imageId = R.drawable.school;
                break;
            case "29":
                imageId = R.drawable.ship_engine_1;
                break;
            case "30":
                imageId = R.drawable.ship_engine_2;
                break;
            case "31":
                imageId = R.drawable.ship_engine_3;
                break;
            case "32":
                imageId = R.drawable.sos;
                break;
            // The generic alert icon covers every unlisted id, including negative or non-numeric
            // text.
            default:
                imageId = R.drawable.alert_report;
                break;
        }
        return imageId;
    }

    /**
     * Picks the dashboard detail icon, from the drawables without the map_ prefix, for a type and
     * a status, with a NODATA variant for every family. Unlike getMapVehicleImage, none of the
     * inner switches has a default. A status other than RUNNING, STOP, IDLE, INACTIVE or NODATA
     * assigns nothing, and the method returns whatever the last lookup of any kind stored.
     * Example: getMapVehicleImage("Car", "RUNNING") followed by getDashboardDetailImage("Bus",
     * "PARKED") returns map_car_running; as the very first call it returns 0.
     */
    public static int getDashboardDetailImage(String vehicleType, String status)
    {
        switch(vehicleType)
        {
            // Truck and TankerTruck share one icon set here too, consistent with the map and
            // report lookups.
            case "Truck":
            case "TankerTruck":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.truck_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.truck_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.truck_idle;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.truck_inactive;
                        break;
                    // NODATA has its own icon for every family in this method, whereas the map
                    // lookup gives it one only for Pistol and the raifal types.
                    case "NODATA":
                        imageId = R.drawable.truck_nodata;
                        break;
                }
                break;
            case "Car":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.car_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.car_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.car_idle;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.car_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.car_nodata;
                        break;
                }
                break;
            case "Bus":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.bus_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.bus_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.bus_idle;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.bus_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.bus_nodata;
                        break;
                }
                break;
            case "Bike":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.bike_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.bike_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.bike_idle;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.bike_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.bike_nodata;
                        break;
                }
                break;
            case "Bicycle":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.bicycle_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.bicycle_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.bicycle_idle;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.bicycle_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.bicycle_nodata;
                        break;
                }
                break;
            case "AirAmbulance":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.air_ambulance_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.air_ambulance_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.air_ambulance_idle;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.air_ambulance_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.air_ambulance_nodata;
                        break;
                }
                break;
            case "Ambulance":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.ambulance_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.ambulance_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.ambulance_idle;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.ambulance_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.ambulance_nodata;
                        break;
                }
                break;
            // SailingShip has its own family here, while the map lookup only knows "Ship"; a type
            // of "Ship" on the dashboard falls to the balloon icons.
            case "SailingShip":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.sailing_ship_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.sailing_ship_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.sailing_ship_idle;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.sailing_ship_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.sailing_ship_nodata;
                        break;
                }
                break;
            case "Taxi":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.taxi_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.taxi_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.taxi_idle;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.taxi_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.taxi_nodata;
                        break;
                }
                break;
            case "Male":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.male_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.male_stop;
                        break;
                    // For Male, IDLE reuses the inactive drawable.
                    case "IDLE":
                        imageId = R.drawable.male_inactive;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.male_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.male_nodata;
                        break;
                }
                break;
            case "Female":
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.female_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.female_stop;
                        break;
                    // For Female, IDLE reuses the stop drawable, so IDLE is drawn like STOP here,
                    // whereas for Male it is drawn like INACTIVE.
                    case "IDLE":
                        imageId = R.drawable.female_stop;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.female_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.female_nodata;
                        break;
                }
                break;
            // Unlisted types use the balloon set, including "Ship", "Pistol" and the four types
            // that share the raifal icons on the map.
            default:
                switch (status) {
                    case "RUNNING":
                        imageId = R.drawable.balloon_running;
                        break;
                    case "STOP":
                        imageId = R.drawable.balloon_stop;
                        break;
                    case "IDLE":
                        imageId = R.drawable.balloon_idle;
                        break;
                    case "INACTIVE":
                        imageId = R.drawable.balloon_inactive;
                        break;
                    case "NODATA":
                        imageId = R.drawable.balloon_nodata;
                        break;
                }
                break;
        }
        // A caller that needs an id fresh from this call must pass one of the five listed
        // statuses; any type is fine because the outer switch has a default.
        return imageId;
    }

    /**
     * Picks the dashboard detail icon for one of six ports, chosen by position in the order the
     * case comments label. Within a port, "On" gives the green drawable, "Off" the red one, and
     * "0" or any other text the gray one. An index outside 0 to 5 matches no case, assigns nothing
     * and returns the previous lookup's id, for example 0 on a first call. Example: (1, "On")
     * gives dd_ing_green and (1, "off") gives dd_ing_gray.
     */
    public static int getDashboardDetailPortImage(int index, String state)
    {
        // Index is an int, so it cannot be null. State is switched on as a String, so a null state
        // throws NullPointerException for indexes 0 to 5. An out-of-range index never reaches an
        // inner switch, so a null state does not throw there.
        switch (index)
        {
            case 0: //ac
                switch (state)
                {
                    // The "0" case picks the same gray drawable as default; "on" or "OFF" also end
                    // up gray because matching is case-sensitive.
                    case "0":
                        imageId = R.drawable.dd_ac_gray;
                        break;
                    case "On":
                        imageId = R.drawable.dd_ac_green;
                        break;
                    case "Off":
                        imageId = R.drawable.dd_ac_red;
                        break;
                    default:
                        imageId = R.drawable.dd_ac_gray;
                        break;
                }
                break;
            case 1: //ing
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.dd_ing_gray;
                        break;
                    case "On":
                        imageId = R.drawable.dd_ing_green;
                        break;
                    case "Off":
                        imageId = R.drawable.dd_ing_red;
                        break;
                    default:
                        imageId = R.drawable.dd_ing_gray;
                        break;
                }
                break;
            case 2: //pwr
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.dd_pwr_gray;
                        break;
                    case "On":
                        imageId = R.drawable.dd_pwr_green;
                        break;
                    case "Off":
                        imageId = R.drawable.dd_pwr_red;
                        break;
                    default:
                        imageId = R.drawable.dd_pwr_gray;
                        break;
                }
                break;
            case 3: //gps
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.dd_gps_gray;
                        break;
                    case "On":
                        imageId = R.drawable.dd_gps_green;
                        break;
                    case "Off":
                        imageId = R.drawable.dd_gps_red;
                        break;
                    default:
                        imageId = R.drawable.dd_gps_gray;
                        break;
                }
                break;
            case 4: //door
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.dd_door_gray;
                        break;
                    case "On":
                        imageId = R.drawable.dd_door_green;
                        break;
                    case "Off":
                        imageId = R.drawable.dd_door_red;
                        break;
                    default:
                        imageId = R.drawable.dd_door_gray;
                        break;
                }
                break;
            // Fuel is the last port; adding a seventh port means adding a case here and in
            // getTooltipPortImage, which uses the same index order.
            case 5: //fuel
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.dd_fuel_gray;
                        break;
                    case "On":
                        imageId = R.drawable.dd_fuel_green;
                        break;
                    case "Off":
                        imageId = R.drawable.dd_fuel_red;
                        break;
                    default:
                        imageId = R.drawable.dd_fuel_gray;
                        break;
                }
                break;
        }

        // imageId is freshly set before this return only for indexes 0 to 5.
        return imageId;
    }

    /**
     * Applies the same index and state rules as getDashboardDetailPortImage, but returns the
     * drawables without the dd_ prefix. Example: (3, "Off") gives gps_red, (3, "Unknown") gives
     * gps_gray, and (6, "On") matches nothing and returns the previously stored id.
     */
    public static int getTooltipPortImage(int index, String state)
    {
        switch (index)
        {
            case 0: //ac
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.ac_gray;
                        break;
                    case "On":
                        imageId = R.drawable.ac_green;
                        break;
                    case "Off":
                        imageId = R.drawable.ac_red;
                        break;
                    default:
                        imageId = R.drawable.ac_gray;
                        break;
                }
                break;
            case 1: //ing
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.ing_gray;
                        break;
                    case "On":
                        imageId = R.drawable.ing_green;
                        break;
                    case "Off":
                        imageId = R.drawable.ing_red;
                        break;
                    default:
                        imageId = R.drawable.ing_gray;
                        break;
                }
                break;
            case 2: //pwr
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.pwr_gray;
                        break;
                    case "On":
                        imageId = R.drawable.pwr_green;
                        break;
                    case "Off":
                        imageId = R.drawable.pwr_red;
                        break;
                    default:
                        imageId = R.drawable.pwr_gray;
                        break;
                }
                break;
            case 3: //gps
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.gps_gray;
                        break;
                    case "On":
                        imageId = R.drawable.gps_green;
                        break;
                    case "Off":
                        imageId = R.drawable.gps_red;
                        break;
                    default:
                        imageId = R.drawable.gps_gray;
                        break;
                }
                break;
            case 4: //door
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.door_gray;
                        break;
                    case "On":
                        imageId = R.drawable.door_green;
                        break;
                    case "Off":
                        imageId = R.drawable.door_red;
                        break;
                    default:
                        imageId = R.drawable.door_gray;
                        break;
                }
                break;
            case 5: //fuel
                switch (state)
                {
                    case "0":
                        imageId = R.drawable.fuel_gray;
                        break;
                    case "On":
                        imageId = R.drawable.fuel_green;
                        break;
                    case "Off":
                        imageId = R.drawable.fuel_red;
                        break;
                    default:
                        imageId = R.drawable.fuel_gray;
                        break;
                }
                break;
        }
        return imageId;
    }

    /**
     * Builds a map marker Bitmap from a freshly inflated lay_marker view. Its image shows
     * getMapVehicleImage for the given type and status, rotated to the given angle, and its label
     * carries the title. The view and the IconGenerator are created anew on each call, so nothing
     * is cached between markers and every call inflates one layout. The Context must be able to
     * inflate layouts and resolve this app's resources.
     */
    public static Bitmap getMarkerIconWithLabel(Context mContext, String vehicleType, String vehicleStatus, String title, float mRotation) {
        IconGenerator mIconGenerator;
        View mMarker;
        ImageView mMarkerImage;
        TextView mMarkerLabel;
        // IconGenerator takes the Context for its own container views; a new generator is built
        // per call rather than shared.
        mIconGenerator = new IconGenerator(mContext);
        // Inflating with a null parent returns a detached view; it is attached to the generator's
        // container only by setContentView below.
        mMarker = LayoutInflater.from(mContext).inflate(R.layout.lay_marker, null);
        // The casts assume lay_marker holds an ImageView with id img_marker and a TextView with id
        // tv_label. A missing id yields null, and the next lines then throw NullPointerException.
        mMarkerImage = (ImageView) mMarker.findViewById(R.id.img_marker);
        mMarkerLabel = (TextView) mMarker.findViewById(R.id.tv_label);
        // getMapVehicleImage always assigns for non-null inputs, so the image here always matches
        // this call's type and status rather than an earlier lookup.
        mMarkerImage.setImageResource(ImageHelper.getMapVehicleImage(vehicleType, vehicleStatus));
        // The float angle is rounded to the nearest whole degree before rotating, for example 89.5
        // becomes 90 and -10.4 becomes -10. setRotation takes a float, so the int is widened back
        // with no further loss.
        int roundedRotation = Math.round(mRotation);
        // Only the vehicle image is rotated, so the label text stays upright whatever the angle.
        mMarkerImage.setRotation(roundedRotation);
        mMarkerLabel.setText(title);
        // setContentView has to come before makeIcon, since makeIcon measures and draws the
        // content view currently set on the generator.
        mIconGenerator.setContentView(mMarker);
        // A null background drops the generator's default bubble, so only the inflated layout is
        // drawn into the bitmap.
        mIconGenerator.setBackground(null);
        // makeIcon measures the view, lays it out and draws it into a new Bitmap; the title is
        // passed here as well as being set on tv_label above.
        return mIconGenerator.makeIcon(title);
    }

}
