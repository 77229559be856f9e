/*
 * Runs an avatar editor in which the user dresses a male or female figure in accessories, then
 * buys the paid ones and saves the outfit. loadRunnable runs on the inherited executor. It fetches
 * the accessory type catalogue, the purchased ids and the saved ids, then applies them on the UI
 * thread through setSex and loadAccessories. The current outfit lives in selectedAccessories,
 * keyed by accessory type id. User edits go through UndoStack commands, which drop accessories of
 * excluded types and can restore them. Every change ends in refreshPriceAndList, which recomputes
 * the unpaid items, the total price and the z-sorted list the surface view draws. Each selected
 * accessory's SVG is loaded from the disk cache or the network by LoadAvatarRunnable, which
 * reports to the adapters and the progress bar through observers. cacheAccessoryTypes has to run
 * before any command or removability check, because both look types up in maleTypes and
 * femaleTypes.
 */
package com.brisaro.common.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.AccessoriesAdapter;
import com.brisaro.common.adapters.AccessorySetAdapter;
import com.brisaro.common.adapters.AccessoryTypesAdapter;
import com.brisaro.common.adapters.NotPurchasedAccessoriesAdapter;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.enumerations.AvatarLoadingState;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.platform.requests.BuyAndSaveAccessoriesRequest;
import com.brisaro.common.platform.requests.GetAccessoriesListRequest;
import com.brisaro.common.platform.requests.GetAccessoryImageRequest;
import com.brisaro.common.platform.requests.GetPurchasedAccessoriesRequest;
import com.brisaro.common.platform.requests.GetSavedAccessoriesListRequest;
import com.brisaro.common.platform.responses.AccessoriesPurchasedResponse;
import com.brisaro.common.platform.responses.AccessoriesSavedResponse;
import com.brisaro.common.platform.responses.AccessoryResponse;
import com.brisaro.common.platform.responses.AccessorySetResponse;
import com.brisaro.common.platform.responses.AccessoryTypeResponse;
import com.brisaro.common.platform.responses.AccessoryTypesResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.brisaro.common.platform.responses.enumerations.AccessorySex;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.undoredo.UndoCommand;
import com.brisaro.common.util.undoredo.UndoStack;
import com.brisaro.common.views.AvatarBuilderSurfaceView;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class AvatarBuilderActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance. onCreate sets it from the stored race preference:
     * 0 is white, 1 black, 2 asian, 3 latin, and a missing or unknown value is white.
     */
    public static Race currentRace;

    public AccessoryTypesResponse accessoryTypesResponse;
    public List<Long> maleDefaultIds;
    public List<Long> femaleDefaultIds;
    public Sex currentSex;
    /**
     * A ConcurrentHashMap, because loaders on executor threads write it while the UI thread reads
     * it. A missing entry is handled the same as NOT_STARTED.
     */
    public Map<AccessoryResponse, AvatarLoadingState> loadingStates;
    /**
     * Holds each accessory's parsed picture and its viewbox. The same map object is handed to both
     * adapters and to the surface view, so it must never be replaced.
     */
    public Map<AccessoryResponse, Pair<Picture, Rectangle>> avatarImages;
    /**
     * Keyed by accessory type id, so there is at most one selected accessory per type, and putting
     * a second one of a type replaces the first.
     */
    public Map<Long, AccessoryResponse> selectedAccessories;
    /**
     * Rebuilt by refreshPriceAndList from the selected accessories that are not in purchasedIds
     * and have a price above zero.
     */
    public List<AccessoryResponse> pendingPurchases;
    public Set<Long> purchasedIds;
    public long totalPrice;
    /**
     * A local copy of the balance, read once in onCreate. It is reduced after a successful
     * purchase and compared against totalPrice before any buy or save.
     */
    public long diamonds;
    /**
     * Copied into every new LoadAvatarRunnable. An observer added later only hears from loaders
     * created after it was added.
     */
    public Set<Observer> observers;
    public AccessoryTypesAdapter accessoryTypesAdapter;
    public AccessorySetAdapter accessorySetAdapter;
    public AccessoriesAdapter accessoriesAdapter;
    public NotPurchasedAccessoriesAdapter notPurchasedAdapter;
    /**
     * The surface view was built with this exact list object. refreshPriceAndList therefore clears
     * and refills it in place, because assigning a new list would leave the view drawing the old
     * one.
     */
    public List<AccessoryResponse> displayedAccessories;
    public List<AccessorySetResponse> accessorySets;
    public ListView accessoryList;
    public ListView accessoryTypeList;
    public View bottomPanel;
    public LinearLayout racePanel;
    public TextView priceLabel;
    public ListView accessorySetList;
    public LinearLayout infoPanel;
    public ListView notPurchasedList;
    public View notPurchasedEmptyView;
    public Button confirmButton;
    public View typesPanel;
    public Button redoButton;
    public Button undoButton;
    public Button listsToggleButton;
    public Button infoToggleButton;
    public Button buyButton;
    public View buyButtonView;
    public Button accessoriesToggleButton;
    public Button zoomInButton;
    public Button zoomOutButton;
    public Button randomizeButton;
    public Button racePanelButton;
    public TextView maleTab;
    public TextView femaleTab;
    public UndoStack undoStack;
    public AvatarBuilderSurfaceView surfaceView;
    public FrameLayout surfaceContainer;
    public FrameLayout progressContainer;
    public ProgressBar progressBar;
    /**
     * For each accessory type id, every accessory of that type. It is used to find a type's
     * default when a non-removable item is deselected.
     */
    public HashMap<Long, Set<AccessoryResponse>> maleTypeAccessories;
    public HashMap<Long, Set<AccessoryResponse>> femaleTypeAccessories;
    /**
     * The starting delay in milliseconds between repeated zoom steps while a zoom button is held.
     * The touch handlers restore it on release.
     */
    public final int initialZoomDelay = 250;
    public int zoomDelay = initialZoomDelay;
    public Handler handler;
    /**
     * Repeats a 0.95 zoom step while the button is held, shortening the delay each time. The delay
     * drops by 10 down to 10 (250, 240 … 20, 10), then by 1 down to a floor of 2 (9, 8 … 2). It
     * stops re-posting itself once zoom returns false. zoomDelay is shared with zoomInRunnable.
     */
    public final Runnable zoomOutRunnable = new Runnable() {

        @Override
        public void run() {
            if (surfaceView.zoom(0.95f)) {
                if (zoomDelay - 10 < 10) {
                    zoomDelay = Math.max(zoomDelay - 1, 2);
                } else {
                    zoomDelay = Math.max(zoomDelay - 10, 10);
                }
                handler.postDelayed(this, zoomDelay);
            } else {
                return;
            }
        }
    };
    /**
     * The zoom-in twin of zoomOutRunnable. It uses a 1.05 factor and the same shared, shrinking
     * zoomDelay schedule.
     */
    public final Runnable zoomInRunnable = new Runnable() {

        @Override
        public void run() {
            if (surfaceView.zoom(1.05f)) {
                if (zoomDelay - 10 < 10) {
                    zoomDelay = Math.max(zoomDelay - 1, 2);
                } else {
                    zoomDelay = Math.max(zoomDelay - 10, 10);
                }
                handler.postDelayed(this, zoomDelay);
            } else {
                return;
            }
        }
    };
    /**
     * Pulses the label that was rotated in onCreate. onStop cancels it.
     */
    public AnimatorSet titleAnimator;
    public YesNoDialog confirmDialog;
    public YesNoDialog insufficientDiamondsDialog;
    /**
     * Created in openRaceDialog. onDestroy hides it, cancels it and clears the reference.
     */
    public Dialog raceDialog;

    /**
     * The labels are read from the application's string resources when the enum class is first
     * initialised, so CommonApplication must be ready before Race is first touched. toString
     * returns that localised label.
     */
    public enum Race {
        white(CommonApplication.getInstance().getString(R.string.race_white)),
        asian(CommonApplication.getInstance().getString(R.string.race_asian)),
        latin(CommonApplication.getInstance().getString(R.string.race_latin)),
        black(CommonApplication.getInstance().getString(R.string.race_black));

        private final String type;

        Race(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    public enum Sex {
        MALE, FEMALE;
    }

    /**
     * Implemented by onZoomStateChanged, which enables or disables the two zoom buttons based on
     * the state reported by the surface view.
     */
    public interface ZoomStateListener {

        public enum ZoomState {
            NORMAL, MAXIMUM_REACHED, MINIMUM_REACHED;
        }

        public void onZoomStateChanged(ZoomState state);
    }

    /**
     * A serialisable copy of a rectangle, so a viewbox can be written with ObjectOutputStream into
     * the avatar cache. The fixed serialVersionUID keeps files written earlier readable.
     */
    public static class Rectangle implements Serializable {

        private static final long serialVersionUID = 1L;
        public float x;

        public float y;
        public float width;
        public float height;

        public Rectangle(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * Converts edges into an origin plus a size. For example, left 10, top 20, right 110,
         * bottom 70 becomes x 10, y 20, width 100, height 50.
         */
        public Rectangle(RectF rect) {
            this.x = rect.left;
            this.y = rect.top;
            this.width = rect.right - rect.left;
            this.height = rect.bottom - rect.top;
        }
    }

    /**
     * Selects an accessory, replacing the previous one of its type. Undo removes it, puts back the
     * excluded accessories it pushed out, and then restores the previous one.
     */
    public class AddAccessoryCommand extends AbstractAccessoryCommand {
        public AddAccessoryCommand(AccessoryResponse addedAccessory, AccessoryResponse previousAccessory) {
            super(addedAccessory, previousAccessory);

            // Snapshots the accessories currently selected in types excluded by the new one,
            // before the command runs, so that undo can bring them back.
            excludedAccessories = collectExcluded(addedAccessory, selectedAccessories);
        }

        @Override
        public void redo() {
            addAccessory();
        }

        @Override
        public void undo() {
            removeAccessory();
        }
    }

    /**
     * Deselects an accessory. excludedAccessories stays null, so undo only re-adds the accessory
     * and reapplies its exclusions.
     */
    public class RemoveAccessoryCommand extends AbstractAccessoryCommand {
        public RemoveAccessoryCommand(AccessoryResponse accessoryToRemove) {
            super(accessoryToRemove, null);
        }

        @Override
        public void redo() {
            removeAccessory();
        }

        @Override
        public void undo() {
            addAccessory();
        }
    }

    /**
     * Loads one accessory's picture on an executor thread and publishes it into the shared maps.
     * Observers are notified on the UI thread once when the load begins, and again only if the
     * load succeeds.
     */
    public static class LoadAvatarRunnable extends Observable implements Runnable {

        public final AccessoryResponse accessory;
        public final AvatarBuilderActivity activity;
        public final Map<AccessoryResponse, Pair<Picture, Rectangle>> loadedMap;
        public final Map<AccessoryResponse, AvatarLoadingState> loadingMap;

        public LoadAvatarRunnable(AccessoryResponse accessory, AvatarBuilderActivity activity, Map<AccessoryResponse, Pair<Picture, Rectangle>> loadedMap, Map<AccessoryResponse, AvatarLoadingState> loadingMap, Set<Observer> observers) {
            this.accessory = accessory;
            this.activity = activity;
            this.loadedMap = loadedMap;
            this.loadingMap = loadingMap;
            // The observers are copied at construction time.
            for (Observer o : observers) {
                this.addObserver(o);
            }
        }

        @Override
        public void run() {
            boolean finished = false;

            // Posted before the state check, so observers hear a start even when the load is
            // skipped because it is already running or finished.
            activity.runOnUiThread(() -> notifyStarted());
            AvatarLoadingState state = loadingMap.get(accessory);
            // Only an accessory with no state or NOT_STARTED is loaded. STARTED and FINISHED skip
            // straight to the end.
            if (state == null || state == AvatarLoadingState.NOT_STARTED) {
                loadingMap.put(accessory, AvatarLoadingState.STARTED);
                // The cache lookup is keyed by id and checked against version. A null result means
                // there is no usable cached copy.
                Pair<Picture, Rectangle> cachedPair = loadCachedAvatar(activity, accessory.id, accessory.version);
                if (cachedPair == null) {
                    Pair<String, String> pair = new GetAccessoryImageRequest(accessory.id).call();
                    try {
                        // A parse failure is only printed, which leaves cachedPair null so the
                        // failure path below resets the state.
                        cachedPair = fromSvg(SVGParser.getSVGFromString(pair.first));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cachedPair == null) {
                        // Resetting to NOT_STARTED lets a later loader for the same accessory try
                        // again.
                        loadingMap.put(accessory, AvatarLoadingState.NOT_STARTED);
                    } else {
                        // Stores the raw SVG text together with the parsed viewbox, so the next
                        // run can skip the network.
                        cacheAvatar(activity, accessory.id, accessory.version, pair.first, cachedPair.second);
                    }
                }

                if (cachedPair != null) {
                    loadedMap.put(accessory, cachedPair);
                    loadingMap.put(accessory, AvatarLoadingState.FINISHED);
                    activity.runOnUiThread(() -> notifyFinished());
                    finished = true;
                }
            }
            // A skipped or failed load drops its observers without a finished notification. A
            // successful load drops them in notifyFinished, after notifying.
            if (!finished) {
                deleteObservers();
            }
        }

        /**
         * setChanged is required before every notifyObservers call, otherwise java.util.Observable
         * sends nothing.
         */
        private void notifyStarted() {
            setChanged();
            notifyObservers();
        }

        private void notifyFinished() {
            setChanged();
            notifyObservers();
            deleteObservers();
        }
    }

    /**
     * Maps a sex and race to a fixed skin accessory id. White falls through to each switch's
     * default branch. Any sex other than MALE or FEMALE returns 0. onRaceDialogDismiss compares
     * accessory ids against this value.
     */
    public static int getSkinAccessoryId(AccessorySex sex, Race race) {
        if (sex == AccessorySex.MALE) {
            switch (race) {
                case latin:
                    return 44;
                case black:
                    return 45;
                case asian:
                    return 49;
                default:
                    return 1;
            }
        } else if (sex == AccessorySex.FEMALE) {
            switch (race) {
                case latin:
                    return 46;
                case black:
                    return 47;
                case asian:
                    return 48;
                default:
                    return 9;
            }
        }

        return 0;
    }

    /**
     * The add and remove logic shared by both commands. accessory is the item acted on, and
     * previousAccessory is what its type slot held before, or null.
     */
    public abstract class AbstractAccessoryCommand implements UndoCommand {
        public final AccessoryResponse accessory;
        public final AccessoryResponse previousAccessory;
        public Set<AccessoryResponse> excludedAccessories;

        public AbstractAccessoryCommand(AccessoryResponse focusedAccessory, AccessoryResponse removedAccessory) {
            this.accessory = focusedAccessory;
            this.previousAccessory = removedAccessory;
        }

        /**
         * Uses the accessory's own sex to choose the male or female type table, then returns every
         * candidate stored under one of that type's excluded type ids. For example, if type 4
         * excludes {7, 9} and only type 7 is filled, the result holds just that type-7 accessory.
         * maleTypes and femaleTypes must already be filled by cacheAccessoryTypes.
         */
        public Set<AccessoryResponse> collectExcluded(AccessoryResponse accessory, Map<Long, AccessoryResponse> candidates) {
            Set<AccessoryResponse> excludedSet = new HashSet<AccessoryResponse>();
            Set<Long> excludedIds = (accessory.accessory_sex == AccessorySex.MALE) ? maleTypes.get(accessory.accessory_type_id).client_exclude_male_accessory_type_ids : femaleTypes
                    .get(accessory.accessory_type_id).client_exclude_female_accessory_type_ids;
            for (Long id : excludedIds) {
                AccessoryResponse otherAccessory = candidates.get(id);
                if (otherAccessory != null) {
                    excludedSet.add(otherAccessory);
                }
            }
            return excludedSet;
        }

        /**
         * Clears the slots of every type that the accessory's type excludes. Ids with no entry are
         * ignored.
         */
        public final void removeExcludedFrom(AccessoryResponse accessory, Map<Long, AccessoryResponse> candidates) {
            Set<Long> excludedIds = (accessory.accessory_sex == AccessorySex.MALE) ? maleTypes.get(accessory.accessory_type_id).client_exclude_male_accessory_type_ids : femaleTypes
                    .get(accessory.accessory_type_id).client_exclude_female_accessory_type_ids;
            for (Long id : excludedIds) {
                candidates.remove(id);
            }
        }

        /**
         * Put first, then remove the excluded types, so the new accessory replaces its own type
         * and pushes out the conflicting ones.
         */
        public void addAccessory() {
            selectedAccessories.put(accessory.accessory_type_id, accessory);
            removeExcludedFrom(accessory, selectedAccessories);
            refreshPriceAndList();
        }

        /**
         * The order matters: the excluded snapshots are restored before previousAccessory.
         * Re-applying previousAccessory's exclusions afterwards removes any restored item that
         * conflicts with it, so it takes priority.
         */
        public void removeAccessory() {
            selectedAccessories.remove(accessory.accessory_type_id);
            if (excludedAccessories != null) {
                for (AccessoryResponse later : excludedAccessories) {
                    selectedAccessories.put(later.accessory_type_id, later);
                }
            }
            if (previousAccessory != null) {
                selectedAccessories.put(previousAccessory.accessory_type_id, previousAccessory);
                removeExcludedFrom(previousAccessory, selectedAccessories);
            }
            refreshPriceAndList();
        }
    }

    /**
     * The inverse of the Rectangle(RectF) constructor. A null input gives null.
     */
    public static RectF toRectF(Rectangle rect) {
        return (rect == null) ? null : new RectF(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
    }

    public static Rectangle toRectangle(RectF rect) {
        return (rect == null) ? null : new Rectangle(rect);
    }

    /**
     * Pairs the SVG picture with its limits, which become the viewbox. A null SVG gives null.
     */
    public static Pair<Picture, Rectangle> fromSvg(SVG svg) {
        return svg == null ? null : new Pair<Picture, Rectangle>(svg.getPicture(), toRectangle(svg.getLimits()));
    }

    /**
     * Draws a recorded picture shifted so that its viewbox's top-left corner sits at the canvas
     * origin.
     */
    public static class CustomDrawable extends Drawable {
        public final Picture picture;
        public final RectF bounds;

        public CustomDrawable(Picture picture, Rectangle bounds) {
            this.picture = picture;
            this.bounds = toRectF(bounds);
        }

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) {
                // save and restore keep the translation from leaking into whatever the caller
                // draws next.
                canvas.save();
                if (bounds != null) {
                    canvas.translate(-bounds.left, -bounds.top);
                }
                canvas.drawPicture(picture);
                canvas.restore();
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        /**
         * Alpha and colour filters are accepted but have no effect on drawing.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getIntrinsicWidth() {
            // Uses the viewbox width when bounds exist, otherwise the picture width, and -1 when
            // there is neither. The height method below follows the same rule.
            return (int) (bounds == null ? (picture == null ? -1 : picture.getWidth()) : bounds.width());
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) (bounds == null ? (picture == null ? -1 : picture.getHeight()) : bounds.height());
        }
    }

    /**
     * Returns the cached picture and viewbox, or null when the caller must fetch from the network.
     * A cached version older than the requested one deletes both files first. For example, cached
     * 3 with requested 4 deletes the files and returns null, while cached 4 with requested 4 reads
     * the cache.
     */
    public static Pair<Picture, Rectangle> loadCachedAvatar(Context context, long id, int version) {
        int cachedVersion = getCachedVersion(id);
        if (cachedVersion != -1) {
            if (version > cachedVersion) {
                // Remove old version from cache
                context.deleteFile(String.valueOf(id));
                context.deleteFile(id + "_rect");
            }
        }
        // Only the SVG file's presence is checked. A missing rectangle file throws
        // FileNotFoundException, which is caught and leads to null.
        if (Arrays.asList(context.fileList()).contains(String.valueOf(id))) {
            try {
                ObjectInputStream in = new ObjectInputStream(context.openFileInput(id + "_rect"));
                // The rectangle stream is closed before the SVG file is opened. Any failure while
                // reading or parsing falls through the catches to return null.
                Rectangle rect = (Rectangle) in.readObject();
                in.close();
                FileInputStream svgIn = context.openFileInput(String.valueOf(id));
                try {
                    SVG svg = SVGParser.getSVGFromInputStream(svgIn);
                    return new Pair<Picture, Rectangle>(svg.getPicture(), rect);
                } finally {
                    svgIn.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns -1 when the id has never been cached. loadCachedAvatar uses that value to skip
     * version invalidation.
     */
    public static int getCachedVersion(long accessoryId) {
        SharedPreferences sp = CommonApplication.getInstance().getSharedPreferences("AvatarBuilderFile", Context.MODE_PRIVATE);
        return sp.getInt(String.valueOf(accessoryId), -1);
    }

    /**
     * Writes the version preference, then the SVG text under the plain id, then the serialised
     * viewbox under id plus "_rect". These are the two file names loadCachedAvatar reads.
     */
    public static void cacheAvatar(Context context, long id, int version, String svg, Rectangle viewBox) {
        try {
            saveCachedVersion(id, version);
            OutputStreamWriter osw = new OutputStreamWriter(context.openFileOutput(String.valueOf(id), Context.MODE_PRIVATE));
            osw.write(svg);
            osw.close();

            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(id + "_rect", Context.MODE_PRIVATE));
            out.writeObject(viewBox);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveCachedVersion(long accessoryId, int version) {
        SharedPreferences sp = CommonApplication.getInstance().getSharedPreferences("AvatarBuilderFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(String.valueOf(accessoryId), version);
        edit.commit();
    }

    /**
     * On press, repeated zooming is scheduled to start after 500 ms. On release, the repeats are
     * cancelled, the delay is reset and one 0.90 step is applied, so a quick tap zooms out by
     * exactly one step. Returning true consumes the event.
     */
    private boolean onZoomOutTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(zoomOutRunnable, 500);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(zoomOutRunnable);
            zoomDelay = initialZoomDelay;
            surfaceView.zoom(0.90f);
        }
        return true;
    }

    /**
     * Mirrors onZoomOutTouch with a 1.10 step on release and zoomInRunnable for the hold.
     */
    private boolean onZoomInTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(zoomInRunnable, 500);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(zoomInRunnable);
            zoomDelay = initialZoomDelay;
            surfaceView.zoom(1.10f);
        }
        return true;
    }

    private void onInfoToggleClick(View view) {
        toggleVisibility(infoPanel);
    }

    /**
     * The bottom panel is shown only while both the set list and the accessory list are hidden.
     * onAccessoriesToggleClick applies the same rule.
     */
    private void onListsToggleClick(View view) {
        toggleVisibility(accessorySetList);
        if (accessorySetList.getVisibility() == View.GONE && accessoryList.getVisibility() == View.GONE) {
            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    private void onAccessoriesToggleClick(View view) {
        toggleVisibility(accessoryList);
        if (accessorySetList.getVisibility() == View.GONE && accessoryList.getVisibility() == View.GONE) {
            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Checked against the local diamond balance. Listeners are cleared because the dialog object
     * is reused, so an earlier confirmation's action would otherwise also run. $1 becomes the
     * total price and $2 the number of items. Yes submits a buy without saving.
     */
    private void onConfirmClick(View view) {
        if (totalPrice <= diamonds) {
            confirmDialog.clearListeners();
            confirmDialog.addYesNoDialogListener(new YesNoDialogListener() {
                @Override
                public void onNo() {
                }

                @Override
                public void onYes() {
                    executor.submit(new BuyAndSaveAccessoriesRunnable(false));
                }
            });
            confirmDialog.showMessage(getString(R.string.confirm_purchase_message).replace("$1", String.valueOf(totalPrice)).replace("$2", String.valueOf(pendingPurchases.size())));
        } else {
            insufficientDiamondsDialog.show();
        }
    }

    /**
     * Like onConfirmClick, but it saves the outfit as well. When nothing is unpaid it submits
     * immediately, without asking for confirmation.
     */
    private void onSaveClick(View view) {
        if (totalPrice <= diamonds) {
            if (pendingPurchases.size() > 0) {
                confirmDialog.clearListeners();
                confirmDialog.addYesNoDialogListener(new YesNoDialogListener() {
                    @Override
                    public void onNo() {
                    }

                    @Override
                    public void onYes() {
                        executor.submit(new BuyAndSaveAccessoriesRunnable(true));
                    }
                });
                confirmDialog.showMessage(getString(R.string.confirm_purchase_message).replace("$1", String.valueOf(totalPrice)).replace("$2", String.valueOf(pendingPurchases.size())));
            } else {
                executor.submit(new BuyAndSaveAccessoriesRunnable(true));
            }
        } else {
            insufficientDiamondsDialog.show();
        }
    }

    /**
     * Clicking an accessory that is not in its slot replaces the slot's content. Clicking the
     * already selected one deselects it. If its type is non-removable, it switches to the type's
     * default instead, and nothing happens if the accessory already is that default. If no default
     * is found, the accessory is removed.
     */
    private void onAccessoryClick(AdapterView<?> parent, View view, int position, long id) {
        AccessoryResponse accessory = accessoriesAdapter.getItem(position);
        AccessoryResponse sameTypeSelectedAccessory = selectedAccessories.get(accessory.accessory_type_id);
        if (sameTypeSelectedAccessory == null || !accessory.equals(sameTypeSelectedAccessory)) {
            undoStack.execute(new AddAccessoryCommand(accessory, sameTypeSelectedAccessory));
        } else {
            boolean nonRemovable = isNonRemovable(accessory, currentSex);
            if (!(nonRemovable && accessory.is_default == 1)) {
                if (nonRemovable) {
                    // This set is a HashSet, so if a type has more than one default, which one is
                    // taken depends on iteration order.
                    Set<AccessoryResponse> allCandidates = (currentSex == Sex.MALE) ? maleTypeAccessories.get(accessory.accessory_type_id) : femaleTypeAccessories.get(accessory.accessory_type_id);
                    for (AccessoryResponse c : allCandidates) {
                        if (c.is_default == 1) {
                            undoStack.execute(new AddAccessoryCommand(c, sameTypeSelectedAccessory));
                            return;
                        }
                    }
                }
                undoStack.execute(new RemoveAccessoryCommand(accessory));
            }
        }
    }

    private void onAccessoryTypeClick(AdapterView<?> parent, View view, int position, long id) {
        onAccessoryTypeSelected(position);
    }

    private void onAccessorySetClick(AdapterView<?> parent, View view, int position, long id) {
        onAccessorySetSelected(position);
    }

    /**
     * Removal from the unpaid list follows the same removability rule as onAccessoryClick. When
     * the accessory is already its type's default, no command is issued.
     */
    private void onNotPurchasedAccessoryRemove(AccessoryResponse accessory) {
        Set<AccessoryResponse> allCandidates = (currentSex == Sex.MALE) ? maleTypeAccessories.get(accessory.accessory_type_id) : femaleTypeAccessories.get(accessory.accessory_type_id);
        if (!isNonRemovable(accessory, currentSex)) {
            undoStack.execute(new RemoveAccessoryCommand(accessory));
        } else {
            // A required accessory falls back to the default of its type
            for (AccessoryResponse c : allCandidates) {
                if (c.is_default == 1) {
                    if (c.id != accessory.id) {
                        undoStack.execute(new AddAccessoryCommand(c, accessory));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Runs on the UI thread after every loader start and finish. For example, with 5 selected
     * accessories of which 3 are FINISHED, the bar shows 3 of 5. Once every selected accessory is
     * finished, including the case where none is selected, the container is hidden.
     */
    private void onLoadingStateChanged(Observable observable, Object data) {
        final int loadedAccessories = selectedAccessories.size();
        int loadedAvatars = 0;
        for (AccessoryResponse accessory : selectedAccessories.values()) {
            AvatarLoadingState state = loadingStates.get(accessory);
            if (state != null) {
                if (state == AvatarLoadingState.FINISHED) {
                    loadedAvatars++;
                }
            }
        }

        if (loadedAvatars < loadedAccessories) {
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setMax(loadedAccessories);
            progressBar.setProgress(loadedAvatars);
        } else if (loadedAvatars == loadedAccessories) {
            progressContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }
    }

    private void onUndoClick(View view) {
        undoStack.undo();
    }

    /**
     * Enables or disables the zoom buttons, so the one that can go no further is turned off.
     */
    private void onZoomStateChanged(ZoomStateListener.ZoomState state) {
        switch (state) {
            case MAXIMUM_REACHED:
                zoomInButton.setEnabled(false);
                zoomOutButton.setEnabled(true);
                break;
            case MINIMUM_REACHED:
                zoomInButton.setEnabled(true);
                zoomOutButton.setEnabled(false);
                break;
            case NORMAL:
                zoomInButton.setEnabled(true);
                zoomOutButton.setEnabled(true);
                break;
        }
    }

    private void onRedoClick(View view) {
        undoStack.redo();
    }

    private void onUndoStackChanged() {
        updateUndoRedoButtons();
    }

    /**
     * Toggles both the type list and its panel together.
     */
    private void onRandomizeButtonClick(View view) {
        toggleVisibility(accessoryTypeList);
        toggleVisibility(typesPanel);
    }

    private void onRacePanelButtonClick(View view) {
        toggleVisibility(racePanel);
    }

    private void onMaleTabClick(View view) {
        setSex(Sex.MALE);
    }

    private void onFemaleTabClick(View view) {
        setSex(Sex.FEMALE);
    }

    /**
     * The three views are toggled together. While the unpaid list and the confirm button are
     * shown, the empty view is hidden, and the reverse.
     */
    private void onBuyButtonClick(View view) {
        toggleVisibility(notPurchasedList);
        toggleVisibility(confirmButton);
        toggleVisibility(notPurchasedEmptyView);
    }

    private void onSaveRaceClick(View view) {
        raceDialog.dismiss();
    }

    /**
     * setSex resets the outfit to that sex's defaults and clears undo history. Only the opposite
     * sex's button stays enabled, the race buttons get the matching artwork, and the current race
     * is highlighted.
     */
    private void onSexButtonClick(Button male, Button female, Button whiteSkinButton, Button blackSkinButton, Button asianSkinButton, Button latinSkinButton, View v) {
        if (v.getId() == male.getId()) {
            setSex(Sex.MALE);
        } else if (v.getId() == female.getId()) {
            setSex(Sex.FEMALE);
        }

        female.setEnabled(currentSex == Sex.MALE);
        male.setEnabled(!(currentSex == Sex.MALE));

        whiteSkinButton.setBackground(getResources().getDrawable(currentSex == Sex.MALE ? R.drawable.race_white_male : R.drawable.race_white_female));
        blackSkinButton.setBackground(getResources().getDrawable(currentSex == Sex.MALE ? R.drawable.race_black_male : R.drawable.race_black_female));
        asianSkinButton.setBackground(getResources().getDrawable(currentSex == Sex.MALE ? R.drawable.race_asian_male : R.drawable.race_asian_female));
        latinSkinButton.setBackground(getResources().getDrawable(currentSex == Sex.MALE ? R.drawable.race_latin_male : R.drawable.race_latin_female));

        if (currentRace == Race.white) {
            animateSelection(whiteSkinButton, true);
        } else if (currentRace == Race.black) {
            animateSelection(blackSkinButton, true);
        } else if (currentRace == Race.asian) {
            animateSelection(asianSkinButton, true);
        } else if (currentRace == Race.latin) {
            animateSelection(latinSkinButton, true);
        }
    }

    /**
     * Stores race index 0 to 3, matching the mapping read in onCreate, and highlights only the
     * chosen button.
     */
    private void onRaceButtonClick(Button aw, Button ab, Button aa, Button al, View view) {
        if (view.getId() == aw.getId()) {
            currentRace = Race.white;
            CommonApplication.getInstance().putInt(getString(R.string.race_preference_key), 0);
            animateSelection(aw, true);
            animateSelection(ab, false);
            animateSelection(aa, false);
            animateSelection(al, false);
        } else if (view.getId() == ab.getId()) {
            currentRace = Race.black;
            CommonApplication.getInstance().putInt(getString(R.string.race_preference_key), 1);
            animateSelection(aw, false);
            animateSelection(ab, true);
            animateSelection(aa, false);
            animateSelection(al, false);
        } else if (view.getId() == aa.getId()) {
            currentRace = Race.asian;
            CommonApplication.getInstance().putInt(getString(R.string.race_preference_key), 2);
            animateSelection(aw, false);
            animateSelection(ab, false);
            animateSelection(aa, true);
            animateSelection(al, false);
        } else if (view.getId() == al.getId()) {
            currentRace = Race.latin;
            CommonApplication.getInstance().putInt(getString(R.string.race_preference_key), 3);
            animateSelection(aw, false);
            animateSelection(ab, false);
            animateSelection(aa, false);
            animateSelection(al, true);
        }
    }

    /**
     * Writes race 0 if nothing was chosen, so applySavedAccessories does not reopen the dialog on
     * the next load.
     */
    private void onRaceDialogDismiss(DialogInterface dialog) {
        if (CommonApplication.getInstance().getPreferences().getInt(getString(R.string.race_preference_key), -1) == -1) {
            CommonApplication.getInstance().putInt(getString(R.string.race_preference_key), 0);
        }

        // Reset the avatar for the current sex
        setSex(currentSex);

        // Apply the skin accessory of the first type that matches the selected race
        AccessoryTypeResponse defaultType = (currentSex == Sex.MALE) ? getAccessoryTypesResponse().maleAccessoryTypesResponse.get(0) : getAccessoryTypesResponse().femaleAccessoryTypesResponse
                .get(0);
        // Only the first accessory type of the current sex is searched for the skin accessory. The
        // command passes the skin as its own previous accessory.
        for (AccessoryResponse c : defaultType.accessoriesResponse) {
            if (c.id == getSkinAccessoryId(c.accessory_sex, currentRace)) {
                undoStack.execute(new AddAccessoryCommand(c, c));
            }
        }
    }

    /**
     * Result code 12 is set only when the launching intent carries byUserProfile set to true. A
     * missing extra counts as false here.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("byUserProfile", false)) {
            setResult(12);
        }

        finish();
    }

    /**
     * The shared maps and lists must be created before the adapters and the surface view, because
     * those receive the same objects. loadRunnable is submitted last, once every view and listener
     * it touches exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_builder);
        // Stops immediately when the application is not ready, before any field is set up.
        if (!CommonApplication.isInitialized()) {
            finish();
            return;
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        observers = new HashSet<Observer>();
        handler = new Handler();

        maleDefaultIds = new ArrayList<Long>();
        femaleDefaultIds = new ArrayList<Long>();
        // Dialogs
        confirmDialog = new YesNoDialog(this, R.string.confirm_purchase, R.string.confirm_purchase);
        insufficientDiamondsDialog = new YesNoDialog(this, R.string.not_enough_diamonds, R.string.buy_diamonds);

        int currentRaceIntValue = CommonApplication.getInstance().getPreferences().getInt(getString(R.string.race_preference_key), -1);
        if (currentRaceIntValue == -1) {
            currentRace = Race.white;
        } else if (currentRaceIntValue == 0) {
            currentRace = Race.white;
        } else if (currentRaceIntValue == 1) {
            currentRace = Race.black;
        } else if (currentRaceIntValue == 2) {
            currentRace = Race.asian;
        } else if (currentRaceIntValue == 3) {
            currentRace = Race.latin;
        } else {
            currentRace = Race.white;
        }

        // Yes closes the editor with result code 5.
        insufficientDiamondsDialog.addYesNoDialogListener(new YesNoDialogListener() {
            @Override
            public void onNo() {
            }

            @Override
            public void onYes() {
                setResult(5);
                finish();
            }
        });
        // A one-time snapshot of the balance. It is later reduced locally by onBuyResult.
        diamonds = CommonApplication.getInstance().getMainResponse().diamonds;

        undoStack = new UndoStack();

        // Lists & Containers
        progressContainer = (FrameLayout) findViewById(R.id.drawerProgressContainer);
        progressBar = (ProgressBar) findViewById(R.id.drawerProgresBar);

        accessoriesToggleButton = ((Button) findViewById(R.id.listToggleButton));
        accessoryList = (ListView) findViewById(R.id.mainList);

        typesPanel = findViewById(R.id.listContainer);
        racePanelButton = (Button) findViewById(R.id.racePanelButton);
        racePanel = (LinearLayout) findViewById(R.id.racePanel);
        maleTab = (TextView) findViewById(R.id.avatarSex_male_textView);
        femaleTab = (TextView) findViewById(R.id.avatarSex_female_textView);

        randomizeButton = ((Button) findViewById(R.id.randomizeButton));

        accessoryTypeList = (ListView) findViewById(R.id.accessoryTypeList);
        bottomPanel = findViewById(R.id.listToggleContainer);
        buyButton = ((Button) findViewById(R.id.buyButton));
        notPurchasedList = (ListView) findViewById(R.id.purchaseList);
        infoToggleButton = ((Button) findViewById(R.id.infoToggleButton));
        infoPanel = (LinearLayout) findViewById(R.id.infoPanel);
        priceLabel = (TextView) findViewById(R.id.priceText);
        confirmButton = ((Button) findViewById(R.id.confirmButton));
        notPurchasedEmptyView = findViewById(R.id.no_items);
        buyButtonView = findViewById(R.id.buyButtonWrapper);
        listsToggleButton = ((Button) findViewById(R.id.listsToggleButton));
        accessorySetList = (ListView) findViewById(R.id.accessorySetList);

        undoButton = ((Button) findViewById(R.id.undoButton));
        redoButton = ((Button) findViewById(R.id.redoButton));

        zoomInButton = ((Button) findViewById(R.id.zoomInButton));
        zoomOutButton = ((Button) findViewById(R.id.zoomOutButton));

        TextView newLabel = (TextView) findViewById(R.id.newLabel);
        // Rotates the label 45 degrees instantly. After 2 seconds it pulses the scale between 1
        // and 1.2 every 500 ms and the alpha through 1, 0.65 and back every 1000 ms, forever.
        titleAnimator = new AnimatorSet();
        ObjectAnimator.ofFloat(newLabel, "rotation", 45f).setDuration(0).start();
        ValueAnimator scaleX = ObjectAnimator.ofFloat(newLabel, "scaleX", 1f, 1.2f).setDuration(500);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        ValueAnimator scaleY = ObjectAnimator.ofFloat(newLabel, "scaleY", 1f, 1.2f).setDuration(500);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        ValueAnimator alpha = ObjectAnimator.ofFloat(newLabel, "alpha", 1f, 0.65f, 1f).setDuration(1000);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        titleAnimator.playTogether(scaleX, scaleY, alpha);
        titleAnimator.setStartDelay(2000);
        titleAnimator.start();

        // Event Listeners
        zoomOutButton.setOnTouchListener((view, event) -> onZoomOutTouch(view, event));

        zoomInButton.setOnTouchListener((view, event) -> onZoomInTouch(view, event));

        undoButton.setOnClickListener(v -> onUndoClick(v));

        redoButton.setOnClickListener(v -> onRedoClick(v));

        undoStack.setOnChangeListener(() -> onUndoStackChanged());
        // Sets the undo and redo buttons to match the still-empty stack.
        updateUndoRedoButtons();

        randomizeButton.setOnClickListener(v -> onRandomizeButtonClick(v));

        racePanelButton.setOnClickListener(v -> onRacePanelButtonClick(v));

        maleTab.setText(getString(R.string.male));
        maleTab.setOnClickListener(v -> onMaleTabClick(v));

        femaleTab.setText(getString(R.string.female));
        femaleTab.setOnClickListener(v -> onFemaleTabClick(v));

        buyButton.setOnClickListener(v -> onBuyButtonClick(v));

        infoToggleButton.setOnClickListener(v -> onInfoToggleClick(v));

        listsToggleButton.setOnClickListener(v -> onListsToggleClick(v));

        accessoriesToggleButton.setOnClickListener(v -> onAccessoriesToggleClick(v));
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
        buyButtonView.setOnClickListener(v -> onSaveClick(v));

        // Loading Map
        loadingStates = new ConcurrentHashMap<AccessoryResponse, AvatarLoadingState>();

        accessoryList.setOnItemClickListener((parent, view, position, id) -> onAccessoryClick(parent, view, position, id));

        accessoryTypeList.setOnItemClickListener((parent, view, position, id) -> onAccessoryTypeClick(parent, view, position, id));

        accessorySetList.setOnItemClickListener((parent, view, position, id) -> onAccessorySetClick(parent, view, position, id));

        avatarImages = new ConcurrentHashMap<AccessoryResponse, Pair<Picture, Rectangle>>();

        selectedAccessories = new HashMap<Long, AccessoryResponse>();

        pendingPurchases = new ArrayList<AccessoryResponse>();
        purchasedIds = new HashSet<Long>();

        accessoryTypesAdapter = new AccessoryTypesAdapter(this);
        accessorySetAdapter = new AccessorySetAdapter(this);

        // The adapters get the very collections this activity mutates, so notifyDataSetChanged is
        // enough to refresh them.
        accessoriesAdapter = new AccessoriesAdapter(this, loadingStates, avatarImages, selectedAccessories, purchasedIds, observers);
        notPurchasedAdapter = new NotPurchasedAccessoriesAdapter(this, loadingStates, avatarImages, pendingPurchases, observers);
        notPurchasedAdapter.setOnRemoveListener(accessory -> onNotPurchasedAccessoryRemove(accessory));

        observers.add(accessoriesAdapter);
        observers.add(notPurchasedAdapter);

        // Adds the progress-bar observer, so every loader also updates the loading indicator.
        observers.add((observable, data) -> onLoadingStateChanged(observable, data));

        accessoryList.setAdapter(accessoriesAdapter);
        accessoryTypeList.setAdapter(accessoryTypesAdapter);
        accessorySetList.setAdapter(accessorySetAdapter);
        notPurchasedList.setAdapter(notPurchasedAdapter);

        displayedAccessories = new ArrayList<AccessoryResponse>();
        accessorySets = new ArrayList<AccessorySetResponse>();
        surfaceContainer = (FrameLayout) findViewById(R.id.mainFrame);
        // Inserted at index 0 so it sits beneath the other children of the frame.
        surfaceView = new AvatarBuilderSurfaceView(this, displayedAccessories, avatarImages);
        surfaceContainer.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        surfaceView.setZoomStateListener(state -> onZoomStateChanged(state));

        buyButton.setText(getString(R.string.buy_items_count).replace("$1", String.valueOf(0)));

        // Starts the catalogue, purchase and saved-outfit download on the executor.
        executor.submit(loadRunnable);
    }

    /**
     * Hides and cancels each dialog, then clears its reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (confirmDialog != null) {
            confirmDialog.hide();
            confirmDialog.cancel();
            confirmDialog = null;
        }
        if (insufficientDiamondsDialog != null) {
            insufficientDiamondsDialog.hide();
            insufficientDiamondsDialog.cancel();
            insufficientDiamondsDialog = null;
        }
        if (raceDialog != null) {
            raceDialog.hide();
            raceDialog.cancel();
            raceDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (titleAnimator != null) {
            titleAnimator.cancel();
        }
    }

    /**
     * Runs on the executor. It fetches the type catalogue unless it is already cached, then the
     * purchased ids, then the saved outfit. Any failed step records this runnable as
     * retryRunnable, shows the network error dialog and stops. The progress bar is hidden once the
     * catalogue step succeeds, before the two later requests.
     */
    public final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(showProgressBarRunnable);
            if (getAccessoryTypesResponse() == null) {
                Pair<AccessoryTypesResponse, String> listPair = (new GetAccessoriesListRequest(CommonApplication.getInstance().getMainResponse().access_code)).call();
                if (listPair.first == null || AccessoryTypesResponse.AccessoryTypesResponseCode.valueOf(listPair.first.code) != AccessoryTypesResponse.AccessoryTypesResponseCode.SUCCESS) {
                    // Show the retry dialog
                    retryRunnable = this;
                    runOnUiThread(showNetworkErrorDialogRunnable);
                    return;
                } else {
                    // Building the type maps here is what makes exclusion and removability lookups
                    // possible later.
                    cacheAccessoryTypes(listPair.first);
                }
            }

            runOnUiThread(hideProgressBarRunnable);

            if (getAccessoryTypesResponse() != null) {
                // A retry appends the same ids again. The duplicates do no harm, because the lists
                // are only checked with contains or copied into a HashSet.
                collectDefaultIdsFrom(getAccessoryTypesResponse().maleAccessoryTypesResponse, maleDefaultIds);
                collectDefaultIdsFrom(getAccessoryTypesResponse().femaleAccessoryTypesResponse, femaleDefaultIds);

                Pair<AccessoriesPurchasedResponse, String> purchasedResponse = (new GetPurchasedAccessoriesRequest(CommonApplication.getInstance().getMainResponse().access_code)).call();

                if (purchasedResponse.first != null && AccessoriesPurchasedResponse.AccessoriesPurchasedResponseCode.valueOf(purchasedResponse.first.code) == AccessoriesPurchasedResponse.AccessoriesPurchasedResponseCode.SUCCESS) {
                    Pair<AccessoriesSavedResponse, String> savedResponse = (new GetSavedAccessoriesListRequest(CommonApplication.getInstance().getMainResponse().access_code)).call();
                    if (savedResponse.first == null || AccessoriesSavedResponse.AccessoriesSavedResponseCode.valueOf(savedResponse.first.code) != AccessoriesSavedResponse.AccessoriesSavedResponseCode.SUCCESS) {
                        retryRunnable = this;
                        runOnUiThread(showNetworkErrorDialogRunnable);
                        return;
                    }

                    // Handed to the UI thread because applying the outfit changes adapters and
                    // views.
                    runOnUiThread(() -> applySavedAccessories(savedResponse, purchasedResponse));
                } else {
                    retryRunnable = this;
                    runOnUiThread(showNetworkErrorDialogRunnable);
                }
            }
        }

        // The sex comes from whichever saved list exists, male first, and defaults to male. setSex
        // and setPurchasedIds run first, then the selection is replaced by the saved ids, or by
        // the defaults when nothing was saved. The race dialog opens only when no race preference
        // exists and the activity is not finishing.
        private void applySavedAccessories(Pair<AccessoriesSavedResponse, String> savedResponse, Pair<AccessoriesPurchasedResponse, String> purchasedResponse) {
            Sex saved = null;
            if (savedResponse.first.maleAccessoriesSavedResponse != null || savedResponse.first.femaleAccessoriesSavedResponse != null) {
                if (savedResponse.first.maleAccessoriesSavedResponse != null) {
                    saved = Sex.MALE;
                } else {
                    saved = Sex.FEMALE;
                }
            }
            if (saved == null) {
                saved = Sex.MALE;
            }
            setSex(saved);
            setPurchasedIds(purchasedResponse.first);
            if (savedResponse.first.maleAccessoriesSavedResponse == null && savedResponse.first.femaleAccessoriesSavedResponse == null) {
                // Load defaults with current sex
                loadAccessories(new HashSet<Long>(currentSex == Sex.MALE ? maleDefaultIds : femaleDefaultIds));
            } else {
                if (savedResponse.first.maleAccessoriesSavedResponse != null) {
                    loadAccessories(new HashSet<Long>(savedResponse.first.maleAccessoriesSavedResponse));
                } else if (savedResponse.first.femaleAccessoriesSavedResponse != null) {
                    loadAccessories(new HashSet<Long>(savedResponse.first.femaleAccessoriesSavedResponse));
                }
            }
            if (isFinishing()) {
                return;
            }
            int currentRaceIntValue = CommonApplication.getInstance().getPreferences().getInt(getString(R.string.race_preference_key), -1);
            if (currentRaceIntValue == -1) {
                openRaceDialog();
            }
        }
    };

    /**
     * Clears undo history and the selection, restyles the tabs and shows this sex's types with the
     * first one selected. It then selects every default of that sex, starting a loader for each,
     * and lists only this sex's accessory sets. Without a catalogue, the selection stays empty.
     */
    public final void setSex(Sex sex) {
        currentSex = sex;
        undoStack.clear();
        selectedAccessories.clear();
        switch (sex) {
            case FEMALE:
                styleSexTab(femaleTab, true);
                styleSexTab(maleTab, false);
                if (getAccessoryTypesResponse() != null && getAccessoryTypesResponse().femaleAccessoryTypesResponse != null) {
                    accessoryTypesAdapter.setItems(getAccessoryTypesResponse().femaleAccessoryTypesResponse);
                    onAccessoryTypeSelected(0);
                    accessoryTypeList.setSelection(0);
                    for (AccessoryTypeResponse femaleAccessoryTypeResponse : getAccessoryTypesResponse().femaleAccessoryTypesResponse) {
                        for (AccessoryResponse accessory : femaleAccessoryTypeResponse.accessoriesResponse) {
                            if (femaleDefaultIds.contains(accessory.id)) {
                                selectedAccessories.put(accessory.accessory_type_id, accessory);
                                executor.submit(new LoadAvatarRunnable(accessory, this, avatarImages, loadingStates, observers));
                            }
                        }
                    }

                    accessorySets = new ArrayList<AccessorySetResponse>();
                    for (AccessorySetResponse set : getAccessoryTypesResponse().accessorySetsResponse) {
                        if (set.accessory_sex == AccessorySex.FEMALE) {
                            accessorySets.add(set);
                        }
                    }
                    accessorySetAdapter.setItems(accessorySets);
                }
                break;
            case MALE:
                styleSexTab(femaleTab, false);
                styleSexTab(maleTab, true);
                if (getAccessoryTypesResponse() != null && getAccessoryTypesResponse().maleAccessoryTypesResponse != null) {
                    accessoryTypesAdapter.setItems(getAccessoryTypesResponse().maleAccessoryTypesResponse);
                    // The full set list is shown first, then replaced below by the male-only list.
                    accessorySetAdapter.setItems(getAccessoryTypesResponse().accessorySetsResponse);
                    onAccessoryTypeSelected(0);
                    accessoryTypeList.setSelection(0);
                    for (AccessoryTypeResponse maleAccessoryTypeResponse : getAccessoryTypesResponse().maleAccessoryTypesResponse) {
                        for (AccessoryResponse accessory : maleAccessoryTypeResponse.accessoriesResponse) {
                            if (maleDefaultIds.contains(accessory.id)) {
                                selectedAccessories.put(accessory.accessory_type_id, accessory);
                                executor.submit(new LoadAvatarRunnable(accessory, this, avatarImages, loadingStates, observers));
                            }
                        }
                    }

                    accessorySets = new ArrayList<AccessorySetResponse>();
                    for (AccessorySetResponse set : getAccessoryTypesResponse().accessorySetsResponse) {
                        if (set.accessory_sex == AccessorySex.MALE) {
                            accessorySets.add(set);
                        }
                    }
                    accessorySetAdapter.setItems(accessorySets);
                }
                break;
            default:
                break;
        }
        refreshPriceAndList();
        accessoryList.setSelection(0);
    }

    public HashMap<Long, AccessoryTypeResponse> maleTypes;
    public HashMap<Long, AccessoryTypeResponse> femaleTypes;

    /**
     * Keeps the response and builds id-to-type and id-to-accessories maps for each sex. The parsed
     * exclusion sets are written onto the type objects themselves, and collectExcluded and
     * removeExcludedFrom read them there.
     */
    public void cacheAccessoryTypes(AccessoryTypesResponse typesResponse) {
        this.accessoryTypesResponse = typesResponse;
        maleTypeAccessories = new HashMap<Long, Set<AccessoryResponse>>();
        femaleTypeAccessories = new HashMap<Long, Set<AccessoryResponse>>();
        maleTypes = new HashMap<Long, AccessoryTypeResponse>();
        femaleTypes = new HashMap<Long, AccessoryTypeResponse>();
        for (AccessoryTypeResponse t : accessoryTypesResponse.maleAccessoryTypesResponse) {
            t.client_exclude_male_accessory_type_ids = parseExcludedIds(t.exclude_male_accessory_type_ids);
            maleTypes.put(t.id, t);
            Set<AccessoryResponse> subTypes = new HashSet<AccessoryResponse>();
            maleTypeAccessories.put(t.id, subTypes);
            for (AccessoryResponse x : t.accessoriesResponse) {
                subTypes.add(x);
            }
        }

        for (AccessoryTypeResponse t : accessoryTypesResponse.femaleAccessoryTypesResponse) {
            t.client_exclude_female_accessory_type_ids = parseExcludedIds(t.exclude_female_accessory_type_ids);
            femaleTypes.put(t.id, t);
            Set<AccessoryResponse> subTypes = new HashSet<AccessoryResponse>();
            femaleTypeAccessories.put(t.id, subTypes);
            for (AccessoryResponse x : t.accessoriesResponse) {
                subTypes.add(x);
            }
        }
    }

    /**
     * Splits a comma-separated list, trims each part and keeps only those that parse as long. For
     * example, "3, 7,x" gives {3, 7}. A null input gives an empty set.
     */
    public final Set<Long> parseExcludedIds(String input) {
        String[] arr;
        Set<Long> out = new HashSet<Long>();
        if (input == null) {
            return out;
        }
        arr = input.split(",");
        for (String a : arr) {
            try {
                out.add(Long.valueOf(a.trim()));
            } catch (Exception e) {
                // malformed ids are skipped
            }
        }
        return out;
    }

    /**
     * Appends, without clearing, the id of every accessory marked is_default == 1.
     */
    public final void collectDefaultIdsFrom(List<AccessoryTypeResponse> defaultTypes, List<Long> defaultIds) {
        for (AccessoryTypeResponse type : defaultTypes) {
            for (AccessoryResponse child : type.accessoriesResponse) {
                if (child.is_default == 1) {
                    defaultIds.add(child.id);
                }
            }
        }
    }

    /**
     * Replaces the selection with the current sex's accessories whose ids are in the set, and
     * starts a loader for each one. Ids of the other sex or unknown ids are ignored. If two ids
     * share a type, the one met later in catalogue order wins.
     */
    public final void loadAccessories(Set<Long> accessoryIds) {
        undoStack.clear();

        selectedAccessories.clear();
        List<AccessoryTypeResponse> typeResponses = (currentSex == Sex.MALE) ? getAccessoryTypesResponse().maleAccessoryTypesResponse : getAccessoryTypesResponse().femaleAccessoryTypesResponse;
        for (AccessoryTypeResponse type : typeResponses) {
            for (AccessoryResponse accessory : type.accessoriesResponse) {
                if (accessoryIds.contains(accessory.id)) {
                    selectedAccessories.put(accessory.accessory_type_id, accessory);
                    executor.submit(new LoadAvatarRunnable(accessory, this, avatarImages, loadingStates, observers));
                }
            }
        }
        refreshPriceAndList();
    }

    /**
     * The set's own sex selects the catalogue searched. Each accessory tagged with the set id is
     * placed, loaded and handed to undoStack.execute as an add command that is its own previous
     * accessory. The set highlight is applied after refreshPriceAndList, because that method
     * resets it to -1.
     */
    public final void onAccessorySetSelected(int position) {
        AccessorySetResponse set = accessorySetAdapter.getItem(position);
        undoStack.clear();
        selectedAccessories.clear();
        List<AccessoryTypeResponse> typeResponses = (set.accessory_sex == AccessorySex.MALE) ? getAccessoryTypesResponse().maleAccessoryTypesResponse : getAccessoryTypesResponse().femaleAccessoryTypesResponse;
        for (AccessoryTypeResponse type : typeResponses) {
            for (AccessoryResponse accessory : type.accessoriesResponse) {
                if (accessory.accessory_set_ids != null && accessory.accessory_set_ids.contains(set.id)) {
                    selectedAccessories.put(accessory.accessory_type_id, accessory);
                    executor.submit(new LoadAvatarRunnable(accessory, this, avatarImages, loadingStates, observers));
                    undoStack.execute(new AddAccessoryCommand(accessory, accessory));
                }
            }
        }
        refreshPriceAndList();
        accessorySetAdapter.setSelectedPosition(position);
    }

    /**
     * Highlights the chosen type, lists its accessories and scrolls the list back to the top.
     */
    public final void onAccessoryTypeSelected(int position) {
        accessoryTypesAdapter.setSelectedPosition(position);
        AccessoryTypeResponse type = accessoryTypesAdapter.getItem(position);
        accessoriesAdapter.setAccessoryType(type);
        accessoryList.setSelection(0); // Scroll list to top
    }

    public final void styleSexTab(TextView tab, boolean selected) {
        tab.setBackgroundResource(selected ? R.drawable.tab_selected : R.drawable.tab_unselected);
        tab.setTextColor(selected ? getResources().getColor(R.color.tab_text_selected) : getResources().getColor(R.color.tab_text_unselected));
    }

    /**
     * Any edit clears the highlighted set. Only unpurchased items priced above zero are counted.
     * For example, if A costs 50 and is unpaid, B costs 30 and is owned, and C is free, the
     * pending list is [A], the total is 50 and the count is 1. The drawn list is then rebuilt and
     * sorted by ascending z_order.
     */
    public final void refreshPriceAndList() {
        accessorySetAdapter.setSelectedPosition(-1);
        totalPrice = 0;
        pendingPurchases.clear();

        int currentCount = 0;
        for (AccessoryResponse accessory : selectedAccessories.values()) {
            if (!purchasedIds.contains(accessory.id)) {
                if (accessory.price > 0) {
                    pendingPurchases.add(accessory);
                    totalPrice += accessory.price;
                    currentCount++;
                }
            }
        }

        buyButton.setText(getString(R.string.buy_items_count).replace("$1", String.valueOf(currentCount)));

        priceLabel.setText(FormatMoney.format(totalPrice));
        updatePurchaseButton();
        notPurchasedAdapter.notifyDataSetChanged();
        accessoriesAdapter.notifyDataSetChanged();
        displayedAccessories.clear();
        displayedAccessories.addAll(selectedAccessories.values());
        Collections.sort(displayedAccessories, (a1, a2) -> compareByZOrder(a1, a2));
    }

    /**
     * Sorts by z_order in ascending order. Boxing the values avoids the overflow that subtracting
     * them could cause.
     */
    public static int compareByZOrder(AccessoryResponse a1, AccessoryResponse a2) {
        return Integer.valueOf(a1.z_order).compareTo(Integer.valueOf(a2.z_order));
    }

    /**
     * Reads the non-removable flag from the accessory's type in the table for the given sex. Any
     * other sex value gives false.
     */
    public final boolean isNonRemovable(AccessoryResponse accessory, Sex sex) {
        if (sex == Sex.MALE) {
            return maleTypes.get(accessory.accessory_type_id).non_removable_male == 1;
        } else if (sex == Sex.FEMALE) {
            return femaleTypes.get(accessory.accessory_type_id).non_removable_female == 1;
        }
        return false;
    }

    public final void toggleVisibility(View view) {
        view.setVisibility((view.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
    }

    /**
     * A null response, or one with no list, leaves no owned ids, so every priced selection counts
     * as unpaid. The price and lists are refreshed afterwards.
     */
    public final void setPurchasedIds(AccessoriesPurchasedResponse response) {
        purchasedIds.clear();
        if (response != null && response.accessoriesPurchasedResponse != null) {
            purchasedIds.addAll(response.accessoriesPurchasedResponse);
        }
        refreshPriceAndList();
    }

    /**
     * With nothing to pay, the button is disabled and the panel falls back to the empty view.
     * Otherwise only the button is enabled, and visibility is left as the user toggled it.
     */
    public final void updatePurchaseButton() {
        if (pendingPurchases.size() == 0) {
            buyButton.setEnabled(false);
            notPurchasedList.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            notPurchasedEmptyView.setVisibility(View.VISIBLE);
        } else {
            buyButton.setEnabled(true);
        }
    }

    public final void updateUndoRedoButtons() {
        undoButton.setEnabled(undoStack.canUndo());
        redoButton.setEnabled(undoStack.canRedo());
    }

    public AccessoryTypesResponse getAccessoryTypesResponse() {
        return accessoryTypesResponse;
    }

    /**
     * Takes a snapshot of the ids to buy and, in save mode, the whole outfit, on the UI thread
     * when it is constructed, so later edits do not change the request. idsToSave stays null for a
     * buy-only request.
     */
    public class BuyAndSaveAccessoriesRunnable implements Runnable {

        public final boolean buyAndSave;
        public final Set<Long> idsToBuy;
        public Set<Long> idsToSave;

        public BuyAndSaveAccessoriesRunnable(boolean isBuyAndSave) {
            this.buyAndSave = isBuyAndSave;
            idsToBuy = new HashSet<Long>();
            for (AccessoryResponse accessory : pendingPurchases) {
                idsToBuy.add(accessory.id);
            }

            if (isBuyAndSave) {
                idsToSave = new HashSet<Long>();

                for (AccessoryResponse accessory : selectedAccessories.values()) {
                    idsToSave.add(accessory.id);
                }
            }
        }

        @Override
        public void run() {
            // Set before the requests, so the retry dialog can resubmit this same request.
            retryRunnable = this;
            runOnUiThread(showProgressBarRunnable);
            // The two requests run one after the other on the executor. The purchased list is
            // fetched whether or not the buy succeeded.
            Pair<GeneralResponse, String> buyResponse = (new BuyAndSaveAccessoriesRequest(CommonApplication.getInstance().getMainResponse().access_code, idsToBuy, idsToSave)).call();
            Pair<AccessoriesPurchasedResponse, String> response = (new GetPurchasedAccessoriesRequest(CommonApplication.getInstance().getMainResponse().access_code)).call();
            runOnUiThread(() -> onBuyResult(buyResponse, response));
        }

        /**
         * Does nothing once the activity is finishing. On failure it hides the progress bar, then
         * shows the network dialog for a missing response or a toast for NOT_ENOUGH_DIAMONDS. On
         * success it records analytics in save mode, deducts the price locally and reloads the
         * owned ids. In save mode it also clears the cached bitmap, sets result 12 unless
         * byUserProfile is false, and closes.
         */
        private void onBuyResult(Pair<GeneralResponse, String> buyResponse, Pair<AccessoriesPurchasedResponse, String> response) {
            if (isFinishing()) {
                return;
            }
            if (buyResponse.first == null || GeneralResponse.GeneralResponseCode.valueOf(buyResponse.first.code) != GeneralResponse.GeneralResponseCode.SUCCESS) {
                hideProgressBarRunnable.run();
                if (buyResponse.first == null) {
                    showNetworkErrorDialogRunnable.run();
                } else {
                    switch (GeneralResponse.GeneralResponseCode.valueOf(buyResponse.first.code)) {
                        case NOT_ENOUGH_DIAMONDS:
                            CommonApplication.getInstance().showToastShort(getString(R.string.not_enough_diamonds), false);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            if (buyAndSave) {
                AnalyticsUtils.trackDiamondsConsumed(AnalyticsUtils.AnalyticsEvents.AVATAR_BUILDER_SAVE, AvatarBuilderActivity.this.totalPrice);
                if (totalPrice > 0) {
                    AnalyticsUtils.trackVirtualCurrencySpent(AnalyticsUtils.AnalyticsEvents.AVATAR_BUILDER_SAVE, AvatarBuilderActivity.this.totalPrice);
                }
            }
            if (totalPrice > 0) {
                diamonds -= totalPrice;
            }
            setPurchasedIds(response.first);
            hideProgressBarRunnable.run();
            if (buyAndSave) {
                CommonApplication.getInstance().setCachedBitmap(null);
                // Here a missing byUserProfile extra counts as true, unlike in onBackPressed.
                if (getIntent().getBooleanExtra("byUserProfile", true)) {
                    setResult(12);
                }
                finish();
            }
        }
    }

    /**
     * Builds the transparent, untitled race and sex picker. All four race buttons are dimmed to
     * alpha 0.5, the current race is raised to 1, and only the opposite sex's button is enabled.
     * Dismissing the dialog applies the choice through onRaceDialogDismiss.
     */
    public final void openRaceDialog() {
        raceDialog = new Dialog(this);
        raceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        raceDialog.setCancelable(true);
        raceDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        raceDialog.setContentView(R.layout.dialog_avatar_race);

        Button male = (Button) raceDialog.findViewById(R.id.male);
        Button female = (Button) raceDialog.findViewById(R.id.female);

        Button whiteSkinButton = (Button) raceDialog.findViewById(R.id.raceWhiteButton);
        Button blackSkinButton = (Button) raceDialog.findViewById(R.id.raceBlackButton);
        Button asianSkinButton = (Button) raceDialog.findViewById(R.id.raceAsianButton);
        Button latinSkinButton = (Button) raceDialog.findViewById(R.id.raceLatinButton);

        Button confirm = (Button) raceDialog.findViewById(R.id.saveRaceButton);
        confirm.setOnClickListener(v -> onSaveRaceClick(v));

        View.OnClickListener genderListener = v -> onSexButtonClick(male, female, whiteSkinButton, blackSkinButton, asianSkinButton, latinSkinButton, v);
        View.OnClickListener colorListener = v -> onRaceButtonClick(whiteSkinButton, blackSkinButton, asianSkinButton, latinSkinButton, v);
        male.setOnClickListener(genderListener);
        female.setOnClickListener(genderListener);
        whiteSkinButton.setOnClickListener(colorListener);
        blackSkinButton.setOnClickListener(colorListener);
        asianSkinButton.setOnClickListener(colorListener);
        latinSkinButton.setOnClickListener(colorListener);

        animateSelection(whiteSkinButton, false);
        animateSelection(blackSkinButton, false);
        animateSelection(asianSkinButton, false);
        animateSelection(latinSkinButton, false);

        female.setEnabled(currentSex == Sex.MALE);
        male.setEnabled(!(currentSex == Sex.MALE));

        whiteSkinButton.setBackground(getResources().getDrawable(currentSex == Sex.MALE ? R.drawable.race_white_male : R.drawable.race_white_female));
        blackSkinButton.setBackground(getResources().getDrawable(currentSex == Sex.MALE ? R.drawable.race_black_male : R.drawable.race_black_female));
        asianSkinButton.setBackground(getResources().getDrawable(currentSex == Sex.MALE ? R.drawable.race_asian_male : R.drawable.race_asian_female));
        latinSkinButton.setBackground(getResources().getDrawable(currentSex == Sex.MALE ? R.drawable.race_latin_male : R.drawable.race_latin_female));

        if (currentRace == Race.white) {
            animateSelection(whiteSkinButton, true);
        } else if (currentRace == Race.black) {
            animateSelection(blackSkinButton, true);
        } else if (currentRace == Race.asian) {
            animateSelection(asianSkinButton, true);
        } else if (currentRace == Race.latin) {
            animateSelection(latinSkinButton, true);
        }

        raceDialog.setOnDismissListener(dialog -> onRaceDialogDismiss(dialog));
        raceDialog.show();
    }

    /**
     * Jumps with no visible animation to alpha 1 when selected or 0.5 otherwise. The duration and
     * repeat count are both zero, so the repeat mode has no effect.
     */
    public final void animateSelection(View view, boolean selected) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", selected ? 0.5f : 1f, selected ? 1f : 0.5f).setDuration(0);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        alpha.setRepeatCount(0);
        alpha.start();
    }

    /**
     * Gives outside code such as the adapters access to the inherited executor.
     */
    public ExecutorService getExecutor() {
        return executor;
    }
}
