/*
 * Reports the screen being viewed to Firebase App Indexing. startIndexing publishes an Indexable
 * for a popup and starts a view action, and stopIndexing ends it. The action name, description,
 * url and isStarted flag are static state shared by both, so one view action is tracked at a time,
 * and starting a new one first ends the running one. Task results arrive asynchronously and are
 * only logged.
 */
package com.brisaro.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;

public abstract class DeepLinkGoogle {

    /**
     * Log tag for every message this class writes.
     */
    public static String logTag = "AppIndexApi";


    /**
     * Set by startIndexing, and read by stopIndexing and by the logging callbacks; this class
     * never clears it.
     */
    public static String currentViewAction;
    public static String currentDescription;
    /**
     * Url of the last started view action, so stopIndexing ends the action under the url it was
     * started with.
     */
    private static String currentViewUrl;

    /**
     * Set after a start request is made and cleared by stopIndexing; startIndexing checks it to
     * end a running action before starting another.
     */
    public static boolean isStarted = false;


    /**
     * Tries the Uri extra EXTRA_REFERRER first, then parses the EXTRA_REFERRER_NAME string.
     * Returns null when neither extra is present or when parsing throws ParseException.
     */
    public static Uri getReferrerUri(Activity activity){
        Intent intent = activity.getIntent();
        Uri referrer =  intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }
        String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (referrerName != null) {
            try {
                referrer = Uri.parse(referrerName);
                return referrer;
            }
            catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * These callbacks log currentViewAction as it is when the task completes. If startIndexing ran
     * again in the meantime, that may already be a later action.
     */
    public static void onIndexAdded(Void aVoid) {
        Log.debug(logTag, "App Indexing API: Successfully added " + currentViewAction + " to index");
    }

    public static void onIndexFailed(Exception exception) {
        Log.error(logTag, "App Indexing API: Failed to add " + currentViewAction + " to index. "
            + exception.getMessage());
    }

    public static void onViewActionStarted(Void aVoid) {
        Log.debug(logTag, "App Indexing API: Successfully started view action on " + currentViewAction);
    }

    public static void onViewActionStartFailed(Exception exception) {
        Log.error(logTag, "App Indexing API: Failed to start view action on " + currentViewAction + ". "
            + exception.getMessage());
    }

    public static void onViewActionEnded(Void aVoid) {
        Log.debug(logTag, "App Indexing API: Successfully ended view action on " + currentViewAction);
    }

    public static void onViewActionEndFailed(Exception exception) {
        Log.error(logTag, "App Indexing API: Failed to end view action on " + currentViewAction + ". "
            + exception.getMessage());
    }

    /**
     * Looks up the popup's description and id string, appends the id as a path segment to baseUrl,
     * publishes the Indexable, then starts a view action with the same name and url. Nothing
     * happens when Popup.getWEBURLorAPPURI(0, popupId) returns null.
     */
    public static void startIndexing(int popupId, Uri referrer, String baseUrl) {

        if (Popup.getWEBURLorAPPURI(0, popupId) == null)
            return;
        // Ends the running action first, because stopIndexing reads the shared fields that are
        // about to be overwritten.
        if (isStarted){
            stopIndexing();
        }

        try {
            currentDescription = Popup.getDescription(popupId);
            currentViewAction = Popup.getIdToString(popupId);
            // appendPath adds the id as one encoded segment after the base path, so a base ending
            // in /pages with id Home ends in /pages/Home.
            String viewUrl = Uri.parse(baseUrl).buildUpon().appendPath(
                currentViewAction).build().toString();
            currentViewUrl = viewUrl;
            Indexable viewedArticle = new Indexable.Builder()
                    .setName(currentViewAction)
                    .setDescription(currentDescription)
                    .setUrl(viewUrl)
                    .build();

            // The index update and the view action are separate tasks, and both are requested
            // regardless of how the other turns out.
            Task<Void> task = FirebaseAppIndex.getInstance(CommonApplication.getInstance()).update(viewedArticle);
            task.addOnSuccessListener(aVoid -> onIndexAdded(aVoid));
            task.addOnFailureListener(exception -> onIndexFailed(exception));

            Action viewAction = Actions.newView(
                currentViewAction, viewUrl);

            Task<Void> viewActionTask = FirebaseUserActions.getInstance(CommonApplication.getInstance()).start(
                viewAction);
            viewActionTask.addOnSuccessListener((OnSuccessListener<? super Void>)aVoid -> onViewActionStarted(aVoid));
            viewActionTask.addOnFailureListener(exception -> onViewActionStartFailed(exception));
            // isStarted is set before the log line. A null referrer is logged as "null".
            isStarted = true;
            Log.verbose(logTag, "startme. isStarted:" + isStarted + " viewAction:" + currentViewAction
                + " popupId: " + popupId + " - ref: " + referrer);
        }
        catch (IllegalArgumentException e) {
            // Any exception from building or submitting is passed to logException, and isStarted
            // keeps its earlier value. Both catch blocks do the same thing.
            CommonApplication.getInstance().logException(e);
        }
        catch (Exception e) {
            CommonApplication.getInstance().logException(e);
        }
    }

    /**
     * The ended action's url is the one built in startIndexing, or from this fixed base when none
     * was built. currentViewAction is not cleared, so repeated calls end the same action
     * again.
     */
    public static void stopIndexing() {
        if (currentViewAction != null) {
            Log.verbose(logTag, "stopMe. isStarted:" + isStarted + " viewAction:" + currentViewAction);
            String viewUrl = currentViewUrl != null ? currentViewUrl
                : Uri.parse("https://www.example.com/articles/").buildUpon().appendPath(
                currentViewAction).build().toString();

            Action viewAction = Actions.newView(
                currentViewAction, viewUrl);

            // Ends whatever action and url are stored, even when isStarted is already false.
            Task<Void> viewActionTask = FirebaseUserActions.getInstance(CommonApplication.getInstance()).end(viewAction);
            viewActionTask.addOnSuccessListener(aVoid -> onViewActionEnded(aVoid));
            viewActionTask.addOnFailureListener(exception -> onViewActionEndFailed(exception));
            // Cleared as soon as the end is requested, before the task reports success or failure.
            isStarted = false;
        }
    }
}
