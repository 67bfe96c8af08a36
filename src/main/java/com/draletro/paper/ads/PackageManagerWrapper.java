/*
 * Presents a complete PackageManager whose every abstract method is forwarded, one to one, to a
 * PackageManager given at construction. Each override calls the same method on the wrapped
 * instance with its arguments untouched and returns that result, or lets its exception through, so
 * a bare instance answers exactly as the wrapped one does. No state is kept besides the wrapped
 * reference, and no call needs another to run first. Overloads and related lookups never route
 * through one another, so a subclass must override each method whose answer it changes.
 */
package com.draletro.paper.ads;

import android.content.pm.PackageManager;

/**
 * A PackageManager that hands every call to the one it wraps; subclasses change single answers.
 * (Generated from the framework's abstract methods.)
 */
@SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
public class PackageManagerWrapper extends PackageManager {
    // The only state: every override reads it and none reassigns it, so it stays the same for the
    // wrapper's life; a null here would make every forwarded call throw NullPointerException.
    private final PackageManager manager;

    // Stores the reference without a check or copy, so the wrapper reflects whatever that object
    // answers at each call.
    public PackageManagerWrapper(PackageManager manager) {
        this.manager = manager;
    }

    // The flags int goes through untouched, so the returned PackageInfo holds only what the
    // wrapped manager filled for those flags, and NameNotFoundException for an unknown package
    // reaches the caller unchanged.
    @Override
    public android.content.pm.PackageInfo getPackageInfo(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getPackageInfo(a0, a1);
    }

    // Forwards straight to the wrapped VersionedPackage overload, not to the String overload
    // above, so a subclass that changes the by-name answer must override this one too to keep them
    // in step.
    @Override
    public android.content.pm.PackageInfo getPackageInfo(android.content.pm.VersionedPackage a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getPackageInfo(a0, a1);
    }

    // The extra int goes on after the flags unchanged; like every AsUser form here it never calls
    // the plain form, so overriding one leaves the other answering as the wrapped manager does.
    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getPackageInfoAsUser(a0, a1, a2);
    }

    // Both name-mapping methods pass the caller's array straight in and return whatever array the
    // wrapped manager gives back; neither reads nor alters the entries here.
    @Override
    public java.lang.String[] currentToCanonicalPackageNames(java.lang.String[] a0) {
        return manager.currentToCanonicalPackageNames(a0);
    }

    @Override
    public java.lang.String[] canonicalToCurrentPackageNames(java.lang.String[] a0) {
        return manager.canonicalToCurrentPackageNames(a0);
    }

    // The three launch-intent lookups forward separately; when the wrapped manager finds no
    // matching entry its null comes back unchanged, so callers still need their own null check.
    @Override
    public android.content.Intent getLaunchIntentForPackage(java.lang.String a0) {
        return manager.getLaunchIntentForPackage(a0);
    }

    @Override
    public android.content.Intent getLeanbackLaunchIntentForPackage(java.lang.String a0) {
        return manager.getLeanbackLaunchIntentForPackage(a0);
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(java.lang.String a0) {
        return manager.getCarLaunchIntentForPackage(a0);
    }

    // The one-argument form does not pass a default flags value through the two-argument form
    // below, so changing one overload leaves the other as it was.
    @Override
    public int[] getPackageGids(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getPackageGids(a0);
    }

    @Override
    public int[] getPackageGids(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getPackageGids(a0, a1);
    }

    // Uid lookups return the wrapped int as is; an unknown name raises NameNotFoundException from
    // the wrapped manager rather than a sentinel value from this class.
    @Override
    public int getPackageUid(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getPackageUid(a0, a1);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getPackageUidAsUser(a0, a1);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getPackageUidAsUser(a0, a1, a2);
    }

    // Permission metadata lookups forward name and flags together; any list returned is the
    // wrapped manager's own, since this class makes no copy.
    @Override
    public android.content.pm.PermissionInfo getPermissionInfo(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getPermissionInfo(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.PermissionInfo> queryPermissionsByGroup(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.queryPermissionsByGroup(a0, a1);
    }

    // Parameterless flags such as this and the next one mirror the wrapped answer at call time;
    // nothing is cached, so repeated calls can differ whenever the wrapped answer does.
    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return manager.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return manager.isWirelessConsentModeEnabled();
    }

    @Override
    public android.content.pm.PermissionGroupInfo getPermissionGroupInfo(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getPermissionGroupInfo(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.PermissionGroupInfo> getAllPermissionGroups(int a0) {
        return manager.getAllPermissionGroups(a0);
    }

    // Other methods here, such as getApplicationIcon(String) and
    // getResourcesForApplication(String), never call this one; they forward straight to the
    // wrapped manager, so an override here leaves them unchanged.
    @Override
    public android.content.pm.ApplicationInfo getApplicationInfo(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getApplicationInfo(a0, a1);
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getApplicationInfoAsUser(a0, a1, a2);
    }

    // The four component lookups (activity, receiver, service, provider) each forward by
    // ComponentName with the caller's flags; a component missing from its package surfaces as
    // NameNotFoundException thrown by the wrapped manager.
    @Override
    public android.content.pm.ActivityInfo getActivityInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getActivityInfo(a0, a1);
    }

    @Override
    public android.content.pm.ActivityInfo getReceiverInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getReceiverInfo(a0, a1);
    }

    @Override
    public android.content.pm.ServiceInfo getServiceInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getServiceInfo(a0, a1);
    }

    @Override
    public android.content.pm.ProviderInfo getProviderInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getProviderInfo(a0, a1);
    }

    // Installed-package lists come back as the wrapped manager builds them; this class neither
    // filters nor adds entries, so changing the list means overriding these three methods one by
    // one.
    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackages(int a0) {
        return manager.getInstalledPackages(a0);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPackagesHoldingPermissions(java.lang.String[] a0, int a1) {
        return manager.getPackagesHoldingPermissions(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int a0, int a1) {
        return manager.getInstalledPackagesAsUser(a0, a1);
    }

    // Returns the wrapped result code as is, for example PERMISSION_GRANTED (0) or
    // PERMISSION_DENIED (-1); whatever the wrapped manager answers for an unknown name is what the
    // caller sees.
    @Override
    public int checkPermission(java.lang.String a0, java.lang.String a1) {
        return manager.checkPermission(a0, a1);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(java.lang.String a0, java.lang.String a1) {
        return manager.isPermissionRevokedByPolicy(a0, a1);
    }

    // Whether a permission edit succeeds is decided by the wrapped manager; any runtime exception
    // it throws passes through this class uncaught.
    @Override
    public boolean addPermission(android.content.pm.PermissionInfo a0) {
        return manager.addPermission(a0);
    }

    @Override
    public boolean addPermissionAsync(android.content.pm.PermissionInfo a0) {
        return manager.addPermissionAsync(a0);
    }

    // Void forwards like this one add no effect of their own: the change happens only in the
    // wrapped manager, and nothing here catches or logs failures.
    @Override
    public void removePermission(java.lang.String a0) {
        manager.removePermission(a0);
    }

    // Runtime grant and revoke pass package, permission and UserHandle in the order they arrive,
    // with no validation or reordering here.
    @Override
    public void grantRuntimePermission(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        manager.grantRuntimePermission(a0, a1, a2);
    }

    @Override
    public void revokeRuntimePermission(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        manager.revokeRuntimePermission(a0, a1, a2);
    }

    @Override
    public int getPermissionFlags(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        return manager.getPermissionFlags(a0, a1, a2);
    }

    @Override
    public void updatePermissionFlags(java.lang.String a0, java.lang.String a1, int a2, int a3, android.os.UserHandle a4) {
        manager.updatePermissionFlags(a0, a1, a2, a3, a4);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(java.lang.String a0) {
        return manager.shouldShowRequestPermissionRationale(a0);
    }

    // The two checkSignatures overloads, by package name and by uid, forward independently; each
    // returns the wrapped comparison code, e.g. SIGNATURE_MATCH (0) when both sides share a
    // signer.
    @Override
    public int checkSignatures(java.lang.String a0, java.lang.String a1) {
        return manager.checkSignatures(a0, a1);
    }

    @Override
    public int checkSignatures(int a0, int a1) {
        return manager.checkSignatures(a0, a1);
    }

    // Uid-to-name lookups return the wrapped array or string unchanged, including null when the
    // wrapped manager knows no package for that uid.
    @Override
    public java.lang.String[] getPackagesForUid(int a0) {
        return manager.getPackagesForUid(a0);
    }

    @Override
    public java.lang.String getNameForUid(int a0) {
        return manager.getNameForUid(a0);
    }

    @Override
    public java.lang.String[] getNamesForUids(int[] a0) {
        return manager.getNamesForUids(a0);
    }

    @Override
    public int getUidForSharedUser(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getUidForSharedUser(a0);
    }

    // As with the package lists above, these ApplicationInfo entries come straight from the
    // wrapped manager and never pass through this class's getApplicationInfo.
    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplications(int a0) {
        return manager.getInstalledApplications(a0);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int a0, int a1) {
        return manager.getInstalledApplicationsAsUser(a0, a1);
    }

    // The instant-app group forwards one method at a time; the two isInstantApp overloads, one for
    // the calling app and one by package name, never call each other.
    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        return manager.getInstantApps();
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(java.lang.String a0) {
        return manager.getInstantAppIcon(a0);
    }

    @Override
    public boolean isInstantApp() {
        return manager.isInstantApp();
    }

    @Override
    public boolean isInstantApp(java.lang.String a0) {
        return manager.isInstantApp(a0);
    }

    // The two cookie-size getters forward separately, so a subclass changing the limit must
    // override both for them to agree.
    @Override
    public int getInstantAppCookieMaxBytes() {
        return manager.getInstantAppCookieMaxBytes();
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        return manager.getInstantAppCookieMaxSize();
    }

    // The cookie byte array passes in and out by reference; this class never reads, copies or
    // trims it against the size limits above.
    @Override
    public byte[] getInstantAppCookie() {
        return manager.getInstantAppCookie();
    }

    @Override
    public void clearInstantAppCookie() {
        manager.clearInstantAppCookie();
    }

    @Override
    public void updateInstantAppCookie(byte[] a0) {
        manager.updateInstantAppCookie(a0);
    }

    @Override
    public boolean setInstantAppCookie(byte[] a0) {
        return manager.setInstantAppCookie(a0);
    }

    // Shared-library queries return the wrapped arrays and lists; a null or empty result is passed
    // on as is.
    @Override
    public java.lang.String[] getSystemSharedLibraryNames() {
        return manager.getSystemSharedLibraryNames();
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibraries(int a0) {
        return manager.getSharedLibraries(a0);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int a0, int a1) {
        return manager.getSharedLibrariesAsUser(a0, a1);
    }

    @Override
    public java.lang.String getServicesSystemSharedLibraryPackageName() {
        return manager.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public java.lang.String getSharedSystemSharedLibraryPackageName() {
        return manager.getSharedSystemSharedLibraryPackageName();
    }

    // The sequence number goes through unchanged, and a null ChangedPackages from the wrapped
    // manager reaches the caller without substitution.
    @Override
    public android.content.pm.ChangedPackages getChangedPackages(int a0) {
        return manager.getChangedPackages(a0);
    }

    @Override
    public android.content.pm.FeatureInfo[] getSystemAvailableFeatures() {
        return manager.getSystemAvailableFeatures();
    }

    // The one-argument form does not call the two-argument one with a default version, so each
    // feature check reflects the wrapped manager separately.
    @Override
    public boolean hasSystemFeature(java.lang.String a0) {
        return manager.hasSystemFeature(a0);
    }

    @Override
    public boolean hasSystemFeature(java.lang.String a0, int a1) {
        return manager.hasSystemFeature(a0, a1);
    }

    // Resolution passes the caller's Intent object itself, so the wrapped manager sees exactly
    // what was built; a null ResolveInfo for no match is returned unchanged.
    @Override
    public android.content.pm.ResolveInfo resolveActivity(android.content.Intent a0, int a1) {
        return manager.resolveActivity(a0, a1);
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent a0, int a1, int a2) {
        return manager.resolveActivityAsUser(a0, a1, a2);
    }

    // Query methods return the wrapped list; an empty list for no match stays empty, and no
    // default handler or ordering is added here.
    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivities(android.content.Intent a0, int a1) {
        return manager.queryIntentActivities(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent a0, int a1, int a2) {
        return manager.queryIntentActivitiesAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivityOptions(android.content.ComponentName a0, android.content.Intent[] a1, android.content.Intent a2, int a3) {
        return manager.queryIntentActivityOptions(a0, a1, a2, a3);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceivers(android.content.Intent a0, int a1) {
        return manager.queryBroadcastReceivers(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent a0, int a1, int a2) {
        return manager.queryBroadcastReceiversAsUser(a0, a1, a2);
    }

    // Service resolution mirrors activity resolution: a single result or null from resolveService,
    // a full list from queryIntentServices, each forwarded on its own.
    @Override
    public android.content.pm.ResolveInfo resolveService(android.content.Intent a0, int a1) {
        return manager.resolveService(a0, a1);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent a0, int a1, int a2) {
        return manager.resolveServiceAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServices(android.content.Intent a0, int a1) {
        return manager.queryIntentServices(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent a0, int a1, int a2) {
        return manager.queryIntentServicesAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent a0, int a1, int a2) {
        return manager.queryIntentContentProvidersAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProviders(android.content.Intent a0, int a1) {
        return manager.queryIntentContentProviders(a0, a1);
    }

    // Provider lookups by authority forward the authority string and flags; a null ProviderInfo
    // when no provider matches passes straight back.
    @Override
    public android.content.pm.ProviderInfo resolveContentProvider(java.lang.String a0, int a1) {
        return manager.resolveContentProvider(a0, a1);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(java.lang.String a0, int a1, int a2) {
        return manager.resolveContentProviderAsUser(a0, a1, a2);
    }

    // Process name, uid and flags go through positionally in their original order, so a subclass
    // overriding this must keep that order when delegating.
    @Override
    public java.util.List<android.content.pm.ProviderInfo> queryContentProviders(java.lang.String a0, int a1, int a2) {
        return manager.queryContentProviders(a0, a1, a2);
    }

    @Override
    public android.content.pm.InstrumentationInfo getInstrumentationInfo(android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getInstrumentationInfo(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.InstrumentationInfo> queryInstrumentation(java.lang.String a0, int a1) {
        return manager.queryInstrumentation(a0, a1);
    }

    // Drawable getters hand back the wrapped manager's Drawable object; this class does not
    // mutate, copy or cache it.
    @Override
    public android.graphics.drawable.Drawable getDrawable(java.lang.String a0, int a1, android.content.pm.ApplicationInfo a2) {
        return manager.getDrawable(a0, a1, a2);
    }

    // Icon, banner and logo lookups come in ComponentName and Intent forms that forward
    // separately; an Intent matching no activity throws NameNotFoundException from the wrapped
    // manager.
    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getActivityIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.Intent a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getActivityIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getActivityBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.Intent a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getActivityBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getDefaultActivityIcon() {
        return manager.getDefaultActivityIcon();
    }

    // Application icon, banner and logo come in ApplicationInfo and package-name forms; the name
    // form does not call this wrapper's getApplicationInfo first, so overriding that lookup leaves
    // these results unchanged.
    @Override
    public android.graphics.drawable.Drawable getApplicationIcon(android.content.pm.ApplicationInfo a0) {
        return manager.getApplicationIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationIcon(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getApplicationIcon(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(android.content.pm.ApplicationInfo a0) {
        return manager.getApplicationBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getApplicationBanner(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getActivityLogo(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.Intent a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getActivityLogo(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(android.content.pm.ApplicationInfo a0) {
        return manager.getApplicationLogo(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getApplicationLogo(a0);
    }

    // User badging forwards the source Drawable, UserHandle, bounds Rect and density unchanged;
    // the badged Drawable returned is built by the wrapped manager.
    @Override
    public android.graphics.drawable.Drawable getUserBadgedIcon(android.graphics.drawable.Drawable a0, android.os.UserHandle a1) {
        return manager.getUserBadgedIcon(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgedDrawableForDensity(android.graphics.drawable.Drawable a0, android.os.UserHandle a1, android.graphics.Rect a2, int a3) {
        return manager.getUserBadgedDrawableForDensity(a0, a1, a2, a3);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle a0, int a1) {
        return manager.getUserBadgeForDensity(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle a0, int a1) {
        return manager.getUserBadgeForDensityNoBackground(a0, a1);
    }

    @Override
    public java.lang.CharSequence getUserBadgedLabel(java.lang.CharSequence a0, android.os.UserHandle a1) {
        return manager.getUserBadgedLabel(a0, a1);
    }

    // getText and getXml forward resource id, package name and ApplicationInfo; a resource that
    // cannot be found yields the wrapped null rather than an exception from this class.
    @Override
    public java.lang.CharSequence getText(java.lang.String a0, int a1, android.content.pm.ApplicationInfo a2) {
        return manager.getText(a0, a1, a2);
    }

    @Override
    public android.content.res.XmlResourceParser getXml(java.lang.String a0, int a1, android.content.pm.ApplicationInfo a2) {
        return manager.getXml(a0, a1, a2);
    }

    // The label is read from the ApplicationInfo the caller passes, so an overridden
    // getApplicationInfo affects it only if the caller feeds that changed info in.
    @Override
    public java.lang.CharSequence getApplicationLabel(android.content.pm.ApplicationInfo a0) {
        return manager.getApplicationLabel(a0);
    }

    // Resource lookups by component, ApplicationInfo or name forward separately; each may throw
    // NameNotFoundException, and the Resources object returned is the wrapped one.
    @Override
    public android.content.res.Resources getResourcesForActivity(android.content.ComponentName a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getResourcesForActivity(a0);
    }

    @Override
    public android.content.res.Resources getResourcesForApplication(android.content.pm.ApplicationInfo a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getResourcesForApplication(a0);
    }

    @Override
    public android.content.res.Resources getResourcesForApplication(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getResourcesForApplication(a0);
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.getResourcesForApplicationAsUser(a0, a1);
    }

    // Install-existing overloads return the wrapped int result; the one-argument form does not
    // supply a default second argument through the two-argument form.
    @Override
    public int installExistingPackage(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.installExistingPackage(a0);
    }

    @Override
    public int installExistingPackage(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.installExistingPackage(a0, a1);
    }

    @Override
    public int installExistingPackageAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return manager.installExistingPackageAsUser(a0, a1);
    }

    // Verification calls pass ids and codes through in order; the long delay in
    // extendVerificationTimeout is forwarded as is, with no clamping here.
    @Override
    public void verifyPendingInstall(int a0, int a1) {
        manager.verifyPendingInstall(a0, a1);
    }

    @Override
    public void extendVerificationTimeout(int a0, int a1, long a2) {
        manager.extendVerificationTimeout(a0, a1, a2);
    }

    @Override
    public void verifyIntentFilter(int a0, int a1, java.util.List<java.lang.String> a2) {
        manager.verifyIntentFilter(a0, a1, a2);
    }

    @Override
    public int getIntentVerificationStatusAsUser(java.lang.String a0, int a1) {
        return manager.getIntentVerificationStatusAsUser(a0, a1);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(java.lang.String a0, int a1, int a2) {
        return manager.updateIntentVerificationStatusAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(java.lang.String a0) {
        return manager.getIntentFilterVerifications(a0);
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(java.lang.String a0) {
        return manager.getAllIntentFilters(a0);
    }

    // Default-browser get and set forward the user id unchanged; the setter's boolean reports the
    // wrapped outcome.
    @Override
    public java.lang.String getDefaultBrowserPackageNameAsUser(int a0) {
        return manager.getDefaultBrowserPackageNameAsUser(a0);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(java.lang.String a0, int a1) {
        return manager.setDefaultBrowserPackageNameAsUser(a0, a1);
    }

    @Override
    public void setInstallerPackageName(java.lang.String a0, java.lang.String a1) {
        manager.setInstallerPackageName(a0, a1);
    }

    @Override
    public void setUpdateAvailable(java.lang.String a0, boolean a1) {
        manager.setUpdateAvailable(a0, a1);
    }

    // Deletion, data clearing and cache removal are void and report through the observer passed
    // in, which goes to the wrapped manager, the side that calls it back.
    @Override
    public void deletePackage(java.lang.String a0, android.content.pm.IPackageDeleteObserver a1, int a2) {
        manager.deletePackage(a0, a1, a2);
    }

    @Override
    public void deletePackageAsUser(java.lang.String a0, android.content.pm.IPackageDeleteObserver a1, int a2, int a3) {
        manager.deletePackageAsUser(a0, a1, a2, a3);
    }

    @Override
    public java.lang.String getInstallerPackageName(java.lang.String a0) {
        return manager.getInstallerPackageName(a0);
    }

    @Override
    public void clearApplicationUserData(java.lang.String a0, android.content.pm.IPackageDataObserver a1) {
        manager.clearApplicationUserData(a0, a1);
    }

    @Override
    public void deleteApplicationCacheFiles(java.lang.String a0, android.content.pm.IPackageDataObserver a1) {
        manager.deleteApplicationCacheFiles(a0, a1);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(java.lang.String a0, int a1, android.content.pm.IPackageDataObserver a2) {
        manager.deleteApplicationCacheFilesAsUser(a0, a1, a2);
    }

    // Storage-freeing calls forward the volume id, the requested byte count as a long, and the
    // observer or IntentSender; nothing here tracks completion.
    @Override
    public void freeStorageAndNotify(java.lang.String a0, long a1, android.content.pm.IPackageDataObserver a2) {
        manager.freeStorageAndNotify(a0, a1, a2);
    }

    @Override
    public void freeStorage(java.lang.String a0, long a1, android.content.IntentSender a2) {
        manager.freeStorage(a0, a1, a2);
    }

    @Override
    public void getPackageSizeInfoAsUser(java.lang.String a0, int a1, android.content.pm.IPackageStatsObserver a2) {
        manager.getPackageSizeInfoAsUser(a0, a1, a2);
    }

    // Preferred-package and preferred-activity edits change state only in the wrapped manager;
    // reads through getPreferredPackages or getPreferredActivities go there too, so reads match
    // writes.
    @Override
    public void addPackageToPreferred(java.lang.String a0) {
        manager.addPackageToPreferred(a0);
    }

    @Override
    public void removePackageFromPreferred(java.lang.String a0) {
        manager.removePackageFromPreferred(a0);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPreferredPackages(int a0) {
        return manager.getPreferredPackages(a0);
    }

    @Override
    public void addPreferredActivity(android.content.IntentFilter a0, int a1, android.content.ComponentName[] a2, android.content.ComponentName a3) {
        manager.addPreferredActivity(a0, a1, a2, a3);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter a0, int a1, android.content.ComponentName[] a2, android.content.ComponentName a3) {
        manager.replacePreferredActivity(a0, a1, a2, a3);
    }

    @Override
    public void clearPackagePreferredActivities(java.lang.String a0) {
        manager.clearPackagePreferredActivities(a0);
    }

    // The two caller lists are filled in by the wrapped manager and its int count is returned;
    // this class does not clear them first.
    @Override
    public int getPreferredActivities(java.util.List<android.content.IntentFilter> a0, java.util.List<android.content.ComponentName> a1, java.lang.String a2) {
        return manager.getPreferredActivities(a0, a1, a2);
    }

    @Override
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> a0) {
        return manager.getHomeActivities(a0);
    }

    // Enabled-state setters and getters forward component or package name, new state and flags; a
    // getter returns the wrapped state int, e.g. COMPONENT_ENABLED_STATE_DEFAULT (0) when nothing
    // was set.
    @Override
    public void setComponentEnabledSetting(android.content.ComponentName a0, int a1, int a2) {
        manager.setComponentEnabledSetting(a0, a1, a2);
    }

    @Override
    public int getComponentEnabledSetting(android.content.ComponentName a0) {
        return manager.getComponentEnabledSetting(a0);
    }

    @Override
    public void setApplicationEnabledSetting(java.lang.String a0, int a1, int a2) {
        manager.setApplicationEnabledSetting(a0, a1, a2);
    }

    @Override
    public int getApplicationEnabledSetting(java.lang.String a0) {
        return manager.getApplicationEnabledSetting(a0);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int a0) {
        manager.flushPackageRestrictionsAsUser(a0);
    }

    // Hidden-state set and get for a user forward separately, each returning the wrapped boolean.
    @Override
    public boolean setApplicationHiddenSettingAsUser(java.lang.String a0, boolean a1, android.os.UserHandle a2) {
        return manager.setApplicationHiddenSettingAsUser(a0, a1, a2);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(java.lang.String a0, android.os.UserHandle a1) {
        return manager.getApplicationHiddenSettingAsUser(a0, a1);
    }

    // The wrapped manager answers this and isUpgrade afresh on every call; the wrapper caches
    // neither.
    @Override
    public boolean isSafeMode() {
        return manager.isSafeMode();
    }

    // Listeners are registered with the wrapped manager, so callbacks come from it; removal
    // forwards the object given, which should be the same one that was added.
    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener a0) {
        manager.addOnPermissionsChangeListener(a0);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener a0) {
        manager.removeOnPermissionsChangeListener(a0);
    }

    // Key-set lookups return the wrapped KeySet objects; isSignedBy and isSignedByExactly compare
    // against whatever KeySet the caller passes, with no check here.
    @Override
    public android.content.pm.KeySet getKeySetByAlias(java.lang.String a0, java.lang.String a1) {
        return manager.getKeySetByAlias(a0, a1);
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(java.lang.String a0) {
        return manager.getSigningKeySet(a0);
    }

    @Override
    public boolean isSignedBy(java.lang.String a0, android.content.pm.KeySet a1) {
        return manager.isSignedBy(a0, a1);
    }

    @Override
    public boolean isSignedByExactly(java.lang.String a0, android.content.pm.KeySet a1) {
        return manager.isSignedByExactly(a0, a1);
    }

    @Override
    public boolean isPackageSuspendedForUser(java.lang.String a0, int a1) {
        return manager.isPackageSuspendedForUser(a0, a1);
    }

    @Override
    public void setApplicationCategoryHint(java.lang.String a0, int a1) {
        manager.setApplicationCategoryHint(a0, a1);
    }

    // Move status and callbacks forward to the wrapped manager; the Handler, when given, is passed
    // on unchanged with the callback.
    @Override
    public int getMoveStatus(int a0) {
        return manager.getMoveStatus(a0);
    }

    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback a0, android.os.Handler a1) {
        manager.registerMoveCallback(a0, a1);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback a0) {
        manager.unregisterMoveCallback(a0);
    }

    // VolumeInfo objects pass through unchanged, and the int from movePackage and
    // movePrimaryStorage is returned as is.
    @Override
    public int movePackage(java.lang.String a0, android.os.storage.VolumeInfo a1) {
        return manager.movePackage(a0, a1);
    }

    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo a0) {
        return manager.getPackageCurrentVolume(a0);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo a0) {
        return manager.getPackageCandidateVolumes(a0);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo a0) {
        return manager.movePrimaryStorage(a0);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return manager.getPrimaryStorageCurrentVolume();
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return manager.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return manager.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        return manager.isUpgrade();
    }

    // The PackageInstaller returned is the wrapped manager's own, so sessions opened through it
    // never pass through this wrapper.
    @Override
    public android.content.pm.PackageInstaller getPackageInstaller() {
        return manager.getPackageInstaller();
    }

    // Cross-profile filter calls forward the filter and user ids in their original order; clearing
    // by user id likewise happens only in the wrapped manager.
    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter a0, int a1, int a2, int a3) {
        manager.addCrossProfileIntentFilter(a0, a1, a2, a3);
    }

    @Override
    public void clearCrossProfileIntentFilters(int a0) {
        manager.clearCrossProfileIntentFilters(a0);
    }

    // Badged and unbadged item icons forward both info objects; the ApplicationInfo used is the
    // caller's, not one fetched through this wrapper.
    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo a0, android.content.pm.ApplicationInfo a1) {
        return manager.loadItemIcon(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo a0, android.content.pm.ApplicationInfo a1) {
        return manager.loadUnbadgedItemIcon(a0, a1);
    }

    @Override
    public boolean isPackageAvailable(java.lang.String a0) {
        return manager.isPackageAvailable(a0);
    }

    // The install-reason int comes straight from the wrapped manager for the given package and
    // user.
    @Override
    public int getInstallReason(java.lang.String a0, android.os.UserHandle a1) {
        return manager.getInstallReason(a0, a1);
    }

    @Override
    public boolean canRequestPackageInstalls() {
        return manager.canRequestPackageInstalls();
    }

    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        return manager.getInstantAppResolverSettingsComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        return manager.getInstantAppInstallerComponent();
    }

    @Override
    public java.lang.String getInstantAppAndroidId(java.lang.String a0, android.os.UserHandle a1) {
        return manager.getInstantAppAndroidId(a0, a1);
    }

    // The callback goes to the wrapped manager, so that manager, not this wrapper, invokes it when
    // registration finishes.
    @Override
    public void registerDexModule(java.lang.String a0, android.content.pm.PackageManager.DexModuleRegisterCallback a1) {
        manager.registerDexModule(a0, a1);
    }
}
