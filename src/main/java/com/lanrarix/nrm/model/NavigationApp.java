/*
 * Describes an external navigation app by display name, image name, a URI template and a package
 * name. isAppInstalled asks the PackageManager whether that package is present. startNavigation
 * fills the template's placeholder with "latitude, longitude" and launches an ACTION_VIEW intent
 * limited to that package. Callers should check isAppInstalled first or catch the
 * ActivityNotFoundException that startActivity throws when no activity in the package handles the
 * URI.
 */
package com.lanrarix.nrm.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.android.gms.maps.model.LatLng;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NavigationApp {

    private String mName;
    private String mImageName;
    private String mUri;
    private String mAppPackage;
    private String mLatLng;

    public NavigationApp(String name) {

        this.mName = name;
    }

    public NavigationApp(String name, String imageName) {

        this.mName = name;
        this.mImageName = imageName;
    }

    public NavigationApp(String name, String imageName, String uri, String appPackage) {

        this.mName = name;
        this.mImageName = imageName;
        this.mUri = uri;
        this.mAppPackage = appPackage;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        this.mImageName = imageName;
    }
    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    /**
     * Flag 0 asks for no extra package details, because only whether the lookup succeeds matters.
     */
    public boolean isAppInstalled(PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(mAppPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Example: mUri "geo:%s" with latitude 4.6 and longitude -74.1 gives "geo:4.6, -74.1". The
     * template's first %s receives the coordinate string, and a template with a second placeholder
     * throws MissingFormatArgumentException.
     */
    public void startNavigation(Context context, LatLng latLng, String labelName) throws ActivityNotFoundException {

        String coordinates = latLng.latitude + ", " + latLng.longitude;

        Uri uri = Uri.parse(String.format(mUri, coordinates));

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Limiting the intent to this package keeps the URI from opening in another app; if the
        // package can't handle it, startActivity throws ActivityNotFoundException.
        intent.setPackage(mAppPackage);

        context.startActivity(intent);
    }

    /**
     * Gives the name, image name, URI and package joined by semicolons; null fields print as
     * "null".
     */
    @Override
    public String toString() {
        return String.format("%s;%s;%s;%s", mName, mImageName, mUri, mAppPackage);
    }
}
