/*
 * Dialog with three tabs for choosing an avatar: a grid of realistic avatars, a chooser of
 * prebuilt accessory sets filtered by sex and race, or a hand-off to the avatar builder. The host
 * supplies data through setAvatars, setAccessoryTypes and setPurchased, and gets results back
 * through AvatarsDialogListener. onCreate must run before setupChooser and updateSex, because it
 * creates accessoriesByType, purchasedIds and the id lists and sets race. Race, sex, purchasedIds
 * and accessoryTypes are shared by updateSex, which prices the sets, and by the confirm listener,
 * which rebuilds and prices the chosen set again. The race choice is saved in preferences and
 * restored on the next onCreate.
 */
package com.brisaro.common.dialogs;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.AvatarSetsChooserAdapter;
import com.brisaro.common.adapters.RVA_RealisticAvatarsAdapter;
import com.brisaro.common.interfaces.YesNoDialogListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.AccessoriesPurchasedResponse;
import com.brisaro.common.platform.responses.AccessoryResponse;
import com.brisaro.common.platform.responses.AccessorySetResponse;
import com.brisaro.common.platform.responses.AccessoryTypeResponse;
import com.brisaro.common.platform.responses.AccessoryTypesResponse;
import com.brisaro.common.platform.responses.RealisticAvatarResponse;
import com.brisaro.common.platform.responses.enumerations.AccessorySex;
import com.brisaro.common.util.Log;
import com.brisaro.common.views.AvatarChooser;
import com.brisaro.common.views.AvatarChooserAdapterView;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * wContext, used here for strings, adapters and child dialogs, is inherited from GeneralBigDialog,
 * whose constructor also receives the layout.
 */
public class AvatarsDialog extends GeneralBigDialog {

	/**
	 * Sex picked in the sets tab; updateSex compares it against each set's AccessorySex to decide
	 * which sets to list.
	 */
	public enum Sex {

		MALE, FEMALE;

		public static Sex[] all() {
			return new Sex[] { MALE, FEMALE };
		}
	}

	public enum TABS {
		NEW_AVATARS(0),
		OLD_AVATARS(1),
		AVATAR_BUILDER(2);

		private int value;

		private TABS(int value) {
			this.value = value;
		}

		public static TABS[] all() {
			return new TABS[] { NEW_AVATARS, OLD_AVATARS, AVATAR_BUILDER };
		}
	}

	/**
	 * Each label is read from string resources when the enum class is first loaded, so
	 * CommonApplication's instance must exist by then. The preference index used by
	 * raceClickListener and onCreate (0 white, 1 black, 2 asian, 3 latin) does not follow this
	 * declaration order, so ordinal() cannot stand in for it.
	 */
	public enum Race {

		white(CommonApplication.getInstance().getString(R.string.k5)),
		asian(CommonApplication.getInstance().getString(R.string.J)),
		latin(CommonApplication.getInstance().getString(R.string.J1)),
		black(CommonApplication.getInstance().getString(R.string.R));

		private final String type;

		private Race(String type) {
			this.type = type;
		}

		public static Race[] all() {
			return new Race[] { white, asian, latin, black };
		}

		@Override
		public String toString() {
			// setupChooser passes this label to AvatarSetsChooserAdapter.
			return type;
		}
	}

	/**
	 * Callbacks for tab changes and for the two kinds of confirmation. onAccessorySetConfirmed
	 * receives the total to pay, the unpaid priced accessories and the full accessory-type-id to
	 * accessory map of the chosen set.
	 */
	public interface AvatarsDialogListener {

		public void onOldAvatarsSelected();

		public void onAvatarBuilderSelected();

		public void onNewAvatarsSelected();

		public void onRealisticAvatarSelected(RealisticAvatarResponse response);

		public void onAccessorySetConfirmed(long price, List<AccessoryResponse> selected, Map<Long, AccessoryResponse> accessoryHashMap);
	}

	public static final String TAG = AvatarsDialog.class.getSimpleName();

	public AvatarsDialogListener listener;
	public TABS currentTab;
	public Sex sex;
	public Race race;

	/**
	 * Sets of the current sex, rebuilt by every updateSex call and handed to setsAdapter.
	 */
	public List setsList;
	/**
	 * Accessory type id to accessory. Created in onCreate, refilled by updateSex from the id lists
	 * and replaced by the confirm listener with the chosen set's accessories.
	 */
	public Map accessoriesByType;
	/**
	 * Accessories of the confirmed set that are neither purchased nor free; passed to the listener
	 * together with their summed price.
	 */
	public List selectedAccessories;
	public AccessoryTypesResponse accessoryTypes;
	/**
	 * Balance read once in onCreate; the confirm listener compares a set's unpaid total against
	 * it.
	 */
	public long diamonds;

	/**
	 * Ids whose accessories updateSex copies into accessoriesByType for the matching sex; created
	 * empty in onCreate.
	 */
	public List<Long> maleAccessoryIds;
	public List<Long> femaleAccessoryIds;
	/**
	 * Accessory ids left out of every price sum, in both updateSex and the confirm listener.
	 */
	public Set purchasedIds;

	public List<RealisticAvatarResponse> avatarsList;
	public RVA_RealisticAvatarsAdapter realisticAdapter;

	public AvatarSetsChooserAdapter setsAdapter;

	public MyTextView newAvatarsTab;
	public MyTextView oldAvatarsTab;
	public MyTextView avatarBuilderTab;
	public MyTextView maleTab;
	public MyTextView femaleTab;
	public MyTextView filterToggle;
	public LinearLayout filterPanel;
	public LinearLayout oldAvatarsPanel;
	public ImageButton raceWhiteButton;
	public ImageButton raceBlackButton;
	public ImageButton raceAsianButton;
	public ImageButton raceLatinButton;
	public LinearLayout confirmButton;
	public ImageView diamondIcon;
	public MyTextView priceText;
	public FrameLayout setsContainer;
	public AvatarChooser avatarChooser;
	public ImageView highlightView;

	public FrameLayout newAvatarsContainer;
	public RecyclerView avatarsRecycler;

	/**
	 * Filled by setAccessoryTypes: the TypeAccessories maps hold type id to the set of that type's
	 * accessories, the TypesById maps hold type id to the type.
	 */
	public HashMap maleTypeAccessories;
	public HashMap femaleTypeAccessories;
	public HashMap maleTypesById;
	public HashMap femaleTypesById;

	public View.OnClickListener tabClickListener;

	public View.OnClickListener raceClickListener;

	public View.OnClickListener confirmClickListener;

	{
		tabClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// currentTab stays null until onCreate's setTab call, so clicks before that are
				// ignored.
				if (currentTab == null) {
					return;
				}
				if (v == newAvatarsTab) {
					setTab(TABS.NEW_AVATARS);
					return;
				}
				if (v == oldAvatarsTab) {
					setTab(TABS.OLD_AVATARS);
					return;
				}
				if (v == avatarBuilderTab) {
					setTab(TABS.AVATAR_BUILDER);
					return;
				}
				if (v == maleTab) {
					maleTab.setSelected(true);
					femaleTab.setSelected(false);
					filterToggle.setSelected(false);
					// While the filter toggle is showing, choosing a sex closes the race panel,
					// stores the sex without rebuilding the sets and asks the host to reload
					// through onOldAvatarsSelected; otherwise updateSex rebuilds the chooser at
					// once.
					if (filterToggle.getVisibility() == View.VISIBLE) {
						filterPanel.setVisibility(View.GONE);

						sex = Sex.MALE;
						listener.onOldAvatarsSelected();
					} else {
						updateSex(Sex.MALE);
					}
					return;
				}
				if (v == femaleTab) {
					maleTab.setSelected(false);
					femaleTab.setSelected(true);
					filterToggle.setSelected(false);
					if (filterToggle.getVisibility() == View.VISIBLE) {
						filterPanel.setVisibility(View.GONE);

						sex = Sex.FEMALE;
						listener.onOldAvatarsSelected();
					} else {
						updateSex(Sex.FEMALE);
					}
					return;
				}
				// First click opens the race panel with both sex tabs unhighlighted; a click while
				// the panel is visible closes it, clears the toggle and asks the host to reload.
				if (v == filterToggle) {
					maleTab.setSelected(false);
					femaleTab.setSelected(false);
					filterToggle.setSelected(true);

					if (filterPanel.getVisibility() == View.VISIBLE) {
						filterPanel.setVisibility(View.GONE);
						filterToggle.setSelected(false);
						listener.onOldAvatarsSelected();
					} else {
						filterPanel.setVisibility(View.VISIBLE);
					}
					return;
				}
				return;
			}
		};

		raceClickListener = new View.OnClickListener() {
			// Stores the race, saves its index under the preference key read back in onCreate, and
			// marks only the tapped button as pressed.
			public void onClick(View v) {
				if (v == raceWhiteButton) {
					race = Race.white;
					CommonApplication.getInstance().putInt(wContext.getString(R.string.f0), 0);
					animatePress(raceWhiteButton, true);
					animatePress(raceBlackButton, false);
					animatePress(raceAsianButton, false);
					animatePress(raceLatinButton, false);
				} else if (v == raceBlackButton) {
					race = Race.black;
					CommonApplication.getInstance().putInt(wContext.getString(R.string.f0), 1);
					animatePress(raceWhiteButton, false);
					animatePress(raceBlackButton, true);
					animatePress(raceAsianButton, false);
					animatePress(raceLatinButton, false);
				} else if (v == raceAsianButton) {
					race = Race.asian;
					CommonApplication.getInstance().putInt(wContext.getString(R.string.f0), 2);
					animatePress(raceWhiteButton, false);
					animatePress(raceBlackButton, false);
					animatePress(raceAsianButton, true);
					animatePress(raceLatinButton, false);
				} else if (v == raceLatinButton) {
					race = Race.latin;
					CommonApplication.getInstance().putInt(wContext.getString(R.string.f0), 3);
					animatePress(raceWhiteButton, false);
					animatePress(raceBlackButton, false);
					animatePress(raceAsianButton, false);
					animatePress(raceLatinButton, true);
				}
				// Reuses the toggle branch of tabClickListener: if the race panel is open, this
				// closes it and calls onOldAvatarsSelected so the host can reload for the new
				// race.
				filterToggle.performClick();
			}
		};

		confirmClickListener = new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			public void onClick(View v) {
				if (currentTab == TABS.OLD_AVATARS) {
					// The chooser's selected item id is used as a position into setsAdapter, so
					// nothing happens while nothing is selected.
					if (avatarChooser.getSelectedItemId() == AdapterView.INVALID_ROW_ID) {
						return;
					}
					AccessorySetResponse chosenAccessorySet = setsAdapter
							.getItem((int) avatarChooser.getSelectedItemId());

					// The chosen set's accessories, including the race base accessory added by
					// getAccessoriesForSet, become the map handed to the listener.
					accessoriesByType.clear();
					accessoriesByType = getAccessoriesForSet(chosenAccessorySet);

					selectedAccessories.clear();
					// Only unpurchased accessories with a positive price count. Example: prices 0,
					// 30 and 20 with the 20 one purchased give selectedAccessories with just the
					// 30 one and sum 30.
					long sum = 0;
					for (AccessoryResponse accessory : (Collection<AccessoryResponse>) accessoriesByType.values()) {
						if (!purchasedIds.contains(accessory.id) && accessory.price > 0) {
							selectedAccessories.add(accessory);
							sum += accessory.price;
						}
					}

					// Nothing to pay, so the set is confirmed at once without asking.
					if (sum == 0) {
						listener.onAccessorySetConfirmed(sum, selectedAccessories, accessoriesByType);
						return;
					}

					// Affordable sets ask first; the listener is only called from onYes, with sum
					// copied into a final for the anonymous class.
					if (sum <= diamonds) {
						final long amount = sum;
						YesNoDialog ynd = new YesNoDialog(wContext, R.string.p5);
						ynd.addYesNoDialogListener(new YesNoDialogListener() {

							@Override
							public void onNo() {
							}

							@Override
							public void onYes() {
								listener.onAccessorySetConfirmed(amount, selectedAccessories, accessoriesByType);
								return;
							}
						});

						if (sum > 0) {
							// The title is the set name plus a suffix string; "$1" in the message
							// is replaced by the total, so a sum of 30 shows as 30.
							ynd.showTitleAndMessage(
									chosenAccessorySet.name + wContext.getString(R.string.m1),
									wContext.getString(R.string.p5).replace(
											"$1", String.valueOf(sum)));
						}
					} else {
						// Too few diamonds only shows a short toast; the listener is not called.
						Log.debug(TAG, "dont have enough diamonds, open dialog to buy diamonds");
						CommonApplication.getInstance().showToastShort(wContext.getString(R.string.n3), true);
					}
				} else if (currentTab == TABS.NEW_AVATARS) {
					// confirmButton is enabled by setTab and by the avatar adapter's selection
					// callback; the AVATAR_BUILDER tab has no confirm branch.
					if (confirmButton.isEnabled()) {
						listener.onRealisticAvatarSelected(realisticAdapter.getSelectedAvatar());
					}
					return;
				}
			}
		};
	}

	/**
	 * Returns the fixed id of the base race accessory for a sex and race, with white falling to
	 * the default branch. Example: FEMALE with latin gives 46. Any other AccessorySex leaves the
	 * result 0. getAccessoriesForSet matches this id against the first accessory type of that sex.
	 */
	public static int getRaceAccessoryId(AccessorySex accessorySex, Race race) {
		int raceAccksId = 0;
		if (accessorySex == AccessorySex.MALE) {
			switch (race) {
			case black:
				raceAccksId = 45;
				break;
			case asian:
				raceAccksId = 49;
				break;
			case latin:
				raceAccksId = 44;
				break;
			default:
				raceAccksId = 1;
				break;
			}
		} else if (accessorySex == AccessorySex.FEMALE) {
			switch (race) {
			case black:
				raceAccksId = 47;
				break;
			case asian:
				raceAccksId = 48;
				break;
			case latin:
				raceAccksId = 46;
				break;
			default:
				raceAccksId = 9;
				break;
			}
		}
		return raceAccksId;
	}

	/**
	 * Only passes the layout on; views are bound later, in onCreate.
	 */
	public AvatarsDialog(Context context) {
		super(context, R.layout.l);
	}

	/**
	 * Marks a race button: pressed fades alpha from 0.8 to 1 over 123 ms and sets both scales to
	 * 1, unpressed fades from 1 to 0.8 and sets both scales to 0.9 at once.
	 */
	public final void animatePress(View view, boolean press) {
		float scale = 1.0f;
		float duration = 123.0f;
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", press ? 0.8f : 1.0f, press ? 1.0f : 0.8f)
				.setDuration((long) duration);
		view.setScaleX(press ? 1.0f : 0.9f);
		view.setScaleY(!press ? 0.9f : scale);
		oa.setRepeatMode(ValueAnimator.REVERSE);
		oa.setRepeatCount(0);
		oa.start();
	}

	/**
	 * Must be set before the dialog is created, because onCreate's setTab call invokes
	 * onNewAvatarsSelected on it.
	 */
	public void setListener(AvatarsDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the first call creates the adapter. Every call stores the list in avatarsList, gives it
	 * to the adapter, then refreshes and clears the selection.
	 */
	public void setAvatars(List<RealisticAvatarResponse> avatars) {
		avatarsList = avatars;
		if (realisticAdapter == null) {
			realisticAdapter = new RVA_RealisticAvatarsAdapter(wContext);

			// Three avatars per row, without overscroll glow.
			GridLayoutManager glm = new GridLayoutManager(getContext(), 3);
			avatarsRecycler.setLayoutManager(glm);
			avatarsRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
			realisticAdapter.setSelectionEnabled(true);
			avatarsRecycler.setAdapter(realisticAdapter);

			realisticAdapter.setAvatars(avatars);

			realisticAdapter.setListener(new RVA_RealisticAvatarsAdapter.RealisticAvatarsAdapterListener() {

				@Override
				public void onAvatarSelected(RealisticAvatarResponse avatar) {
					// Real avatars show their price with the diamond icon, or the label string
					// without the icon when already purchased. Id -1 is shown like a free or owned
					// entry. Any other negative id leaves the price area and button unchanged.
					if(avatar.id >= 0) {
						long price = avatar.diamondsPrice;
						boolean hasIt = avatar.purchased;

						diamondIcon.setVisibility(!hasIt ? View.VISIBLE : View.GONE);
						priceText.setText(!hasIt ? String.valueOf(price) : wContext.getString(R.string.Y3));

						confirmButton.setEnabled(true);
					} else if(avatar.id == -1) {
						diamondIcon.setVisibility(View.GONE);
						priceText.setText(wContext.getString(R.string.Y3));

						confirmButton.setEnabled(true);
					}

				}
			});
		}
		realisticAdapter.setAvatars(avatars);
		realisticAdapter.refresh();
		realisticAdapter.resetSelection();
	}

	public void setTab(TABS tab) {
		// Repeated selection of the current tab does nothing, so the listener is not called twice
		// for it.
		if (currentTab == tab) {
			return;
		}
		switch (tab) {
		case NEW_AVATARS:
			this.newAvatarsTab.setSelected(true);
			this.oldAvatarsTab.setSelected(false);
			this.avatarBuilderTab.setSelected(false);
			confirmButton.setEnabled(true);
			oldAvatarsPanel.setVisibility(View.GONE);
			setsContainer.setVisibility(View.GONE);
			newAvatarsContainer.setVisibility(View.VISIBLE);

			// currentTab is assigned only after the switch, so inside these callbacks it still
			// holds the previous tab.
			listener.onNewAvatarsSelected();
			break;
		case OLD_AVATARS:
			this.newAvatarsTab.setSelected(false);
			this.oldAvatarsTab.setSelected(true);
			this.avatarBuilderTab.setSelected(false);
			confirmButton.setEnabled(true);
			oldAvatarsPanel.setVisibility(View.VISIBLE);
			setsContainer.setVisibility(View.VISIBLE);
			newAvatarsContainer.setVisibility(View.GONE);
			listener.onOldAvatarsSelected();
			break;
		case AVATAR_BUILDER:
			this.newAvatarsTab.setSelected(false);
			this.oldAvatarsTab.setSelected(false);
			avatarBuilderTab.setSelected(true);
			confirmButton.setEnabled(true);
			oldAvatarsPanel.setVisibility(View.GONE);
			setsContainer.setVisibility(View.GONE);
			newAvatarsContainer.setVisibility(View.GONE);
			listener.onAvatarBuilderSelected();
			// The builder tab hands over to the host and closes this dialog.
			dismiss();
			break;
		}
		currentTab = tab;
	}

	/**
	 * Splits on commas and trims each part; parts that do not parse as a Long are skipped, and
	 * null gives an empty set. Example: " 3, x,5" gives {3, 5}.
	 */
	public final Set parseIdSet(String excludeIds) {
		Set result = new HashSet();
		if (excludeIds == null) {
			return result;
		}

		String[] ids = excludeIds.split(",");
		for (String id : ids) {
			try {
				result.add(Long.valueOf(id.trim()));
			} catch (Exception ex) {
			}
		}
		return result;
	}

	/**
	 * Always replaces purchasedIds with a new set; a null response or null list leaves it empty,
	 * so every priced accessory counts as unpaid. onCreate replaces it too, so this must be called
	 * after onCreate and before updateSex to affect set prices.
	 */
	public void setPurchased(AccessoriesPurchasedResponse purchased) {
		purchasedIds = new HashSet();

		purchasedIds.clear();
		if ((purchased == null) || (purchased.accessoriesPurchasedResponse == null)) {
			return;
		} else {
			purchasedIds.addAll(purchased.accessoriesPurchasedResponse);
		}
	}

	/**
	 * onCreate calls this right after super.onCreate so the fields are filled before listeners are
	 * attached.
	 */
	public final void __bindViews() {
		newAvatarsTab = ((MyTextView) findViewById(R.id.k0));
		oldAvatarsTab = ((MyTextView) findViewById(R.id.l0));
		avatarBuilderTab = ((MyTextView) findViewById(R.id.e0));
		maleTab = ((MyTextView) findViewById(R.id.j0));
		femaleTab = ((MyTextView) findViewById(R.id.i0));
		filterToggle = ((MyTextView) findViewById(R.id.x0));
		filterPanel = ((LinearLayout) findViewById(R.id.w0));
		oldAvatarsPanel = ((LinearLayout) findViewById(R.id.m0));
		raceWhiteButton = ((ImageButton) findViewById(R.id.s0));
		raceBlackButton = ((ImageButton) findViewById(R.id.t0));
		raceAsianButton = ((ImageButton) findViewById(R.id.u0));
		raceLatinButton = ((ImageButton) findViewById(R.id.v0));
		confirmButton = ((LinearLayout) findViewById(R.id.p0));
		diamondIcon = ((ImageView) findViewById(R.id.q0));
		priceText = ((MyTextView) findViewById(R.id.r0));
		setsContainer = ((FrameLayout) findViewById(R.id.h0));
		avatarChooser = ((AvatarChooser) findViewById(R.id.f0));
		highlightView = ((ImageView) findViewById(R.id.g0));
		newAvatarsContainer = ((FrameLayout) findViewById(R.id.n0));
		avatarsRecycler = ((RecyclerView) findViewById(R.id.o0));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		__bindViews();

		newAvatarsTab.setOnClickListener(tabClickListener);
		oldAvatarsTab.setOnClickListener(tabClickListener);
		avatarBuilderTab.setOnClickListener(tabClickListener);

		maleTab.setOnClickListener(tabClickListener);

		femaleTab.setOnClickListener(tabClickListener);
		filterToggle.setOnClickListener(tabClickListener);

		raceWhiteButton.setOnClickListener(raceClickListener);
		raceBlackButton.setOnClickListener(raceClickListener);
		raceAsianButton.setOnClickListener(raceClickListener);
		raceLatinButton.setOnClickListener(raceClickListener);

		confirmButton.setOnClickListener(confirmClickListener);

		// Read once; later balance changes are not seen by the confirm listener unless diamonds is
		// set again.
		diamonds = CommonApplication.getInstance().getMainResponse().diamonds;

		accessoriesByType = new HashMap();
		maleAccessoryIds = new ArrayList();
		femaleAccessoryIds = new ArrayList();
		this.selectedAccessories = new ArrayList();
		this.purchasedIds = new HashSet();

		// -1 means no race has been saved yet; both that and unknown indexes fall back to white.
		int raceInd = CommonApplication.getInstance().getPreferences().getInt(wContext.getString(R.string.f0), -1);
		if (raceInd == -1) {
			race = Race.white;
		} else {
			switch (raceInd) {
			case 0:
				race = Race.white;
				break;
			case 1:
				race = Race.black;
				break;
			case 2:
				race = Race.asian;
				break;
			case 3:
				race = Race.latin;
				break;
			default:
				race = Race.white;
				break;
			}
		}
		// All four buttons are reset to unpressed before the restored race is marked pressed.
		animatePress(raceWhiteButton, false);
		animatePress(raceBlackButton, false);
		animatePress(raceAsianButton, false);
		animatePress(raceLatinButton, false);
		if (race == Race.white) {
			animatePress(raceWhiteButton, true);
		} else if (race == Race.black) {
			animatePress(raceBlackButton, true);
		} else if (race == Race.asian) {
			animatePress(raceAsianButton, true);
		} else if (race == Race.latin) {
			animatePress(raceLatinButton, true);
		}
		// Last step, since it needs the bound views and the listener and it sets currentTab, which
		// lets tabClickListener react to clicks.
		setTab(TABS.NEW_AVATARS);
	}

	/**
	 * Populate sets chooser with available sets
	 */
	public void setupChooser() {
		// Needs race from onCreate; each call creates a new adapter, which updateSex then fills
		// and attaches to avatarChooser.
		setsAdapter = new AvatarSetsChooserAdapter(wContext, setsContainer, race.toString());

		avatarChooser.setOnItemSelectedListener(new AvatarChooserAdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AvatarChooserAdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AvatarChooserAdapterView<?> parent, View view, int position,
					long id) {
				final AccessorySetResponse item = (AccessorySetResponse) setsAdapter.getSets()
						.get(position);

				// item.sum is the unpaid total computed by updateSex; zero shows the label string
				// without the diamond icon.
				long sum = item.sum;

				diamondIcon.setVisibility(sum > 0 ? View.VISIBLE : View.GONE);
				priceText.setText(sum > 0 ? String.valueOf(sum) : wContext.getString(R.string.Y3));
			}
		});

		avatarChooser.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch down fades the highlight out over 150 ms; touch up fades it back in after
				// a 200 ms delay. Returning false lets the chooser still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					float duration = 150.0f;
					ObjectAnimator oa = ObjectAnimator
							.ofFloat(highlightView, "alpha", new float[] { highlightView.getAlpha(), 0.0f })
							.setDuration((long) duration);
					oa.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					oa.setRepeatMode(ValueAnimator.REVERSE);
					oa.setRepeatCount(0);
					oa.start();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					float duration = 150.0f;
					ObjectAnimator oa = ObjectAnimator
							.ofFloat(highlightView, "alpha", new float[] { highlightView.getAlpha(), 1.0f })
							.setDuration((long) duration);
					oa.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					oa.setRepeatMode(ValueAnimator.REVERSE);
					oa.setRepeatCount(0);
					oa.setStartDelay(200L);
					oa.start();
				}
				return false;
			}
		});

		// sex is still null on the first call, which updateSex turns into MALE.
		updateSex(sex);
	}

	public AccessoryTypesResponse getAccessoryTypes() {
		return accessoryTypes;
	}

	/**
	 * For every type of the set's sex, accessories whose set ids contain the set id are keyed by
	 * type id, so a later match of the same type overwrites an earlier one. Needs accessoryTypes
	 * with a non-empty type list for that sex.
	 */
	public Map<Long, AccessoryResponse> getAccessoriesForSet(AccessorySetResponse chosenSet) {
		Map newAccessoriesByType = new HashMap();

		List types = chosenSet.accessory_sex == AccessorySex.MALE ? getAccessoryTypes().maleAccessoryTypesResponse
				: getAccessoryTypes().femaleAccessoryTypesResponse;
		for (AccessoryTypeResponse type : (List<AccessoryTypeResponse>) types) {
			for (AccessoryResponse acc : type.accessoriesResponse) {
				if ((acc.accessory_set_ids != null) && (acc.accessory_set_ids.contains(chosenSet.id))) {
					newAccessoriesByType.put(acc.accessory_type_id, acc);
				}
			}
		}

		List blankAccessories = chosenSet.accessory_sex == AccessorySex.MALE ? getAccessoryTypes().maleAccessoryTypesResponse
				: getAccessoryTypes().femaleAccessoryTypesResponse;
		// The base race accessory is looked up only in the first type of the list and overrides
		// whatever the set put under that type id.
		for (AccessoryResponse acc : ((AccessoryTypeResponse) blankAccessories.get(0)).accessoriesResponse) {
			if (acc.id == getRaceAccessoryId(chosenSet.accessory_sex, race)) {
				newAccessoriesByType.put(acc.accessory_type_id, acc);
			}
		}
		return newAccessoriesByType;
	}

	public void updateSex(Sex sex) {
		// A null sex, as on the first setupChooser call, becomes MALE.
		if (sex == null) {
			sex = Sex.MALE;
		}
		this.sex = sex;
		setsList = new ArrayList();
		accessoriesByType.clear();
		switch (sex) {
		case MALE:
			maleTab.setSelected(true);
			femaleTab.setSelected(false);
			// Without accessory types only the tab highlight changes and setsList stays empty.
			if ((getAccessoryTypes() != null) && (getAccessoryTypes().maleAccessoryTypesResponse != null)) {
				for (AccessoryTypeResponse type : getAccessoryTypes().maleAccessoryTypesResponse) {
					for (AccessoryResponse acc : type.accessoriesResponse) {
						if (maleAccessoryIds.contains(acc.id)) {
							accessoriesByType.put(acc.accessory_type_id, acc);
						}
					}
				}
				setsList = new ArrayList();
				for (AccessorySetResponse set : getAccessoryTypes().accessorySetsResponse) {
					if (set.accessory_sex != AccessorySex.MALE) {
						continue;
					}
					Map resultAccs = getAccessoriesForSet(set);
					List selAccs = new ArrayList();
					selAccs.clear();
					long sum = 0;
					// Each set's price counts only unpurchased positive prices, as in the confirm
					// listener. Example: 10, 0 and 25 with the 25 one purchased give sum 10.
					for (AccessoryResponse acc : (Collection<AccessoryResponse>) resultAccs.values()) {
						if (!purchasedIds.contains(acc.id) && acc.price > 0) {
							selAccs.add(acc);
							sum += acc.price;
						}
					}
					set.sum = sum;

					setsList.add(set);
				}
				// setsAdapter exists only after setupChooser, so before that the list is built but
				// not shown.
				if ((setsList != null) && (setsAdapter != null)) {
					setsAdapter.setSets(setsList);
					avatarChooser.setAdapter(setsAdapter);
					setsAdapter.notifyDataSetChanged();
				}
			}
			break;
		case FEMALE:
			maleTab.setSelected(false);
			femaleTab.setSelected(true);
			if ((getAccessoryTypes() != null) && (getAccessoryTypes().femaleAccessoryTypesResponse != null)) {
				for (AccessoryTypeResponse type : getAccessoryTypes().femaleAccessoryTypesResponse) {
					for (AccessoryResponse acc : type.accessoriesResponse) {
						if (femaleAccessoryIds.contains(acc.id)) {
							accessoriesByType.put(acc.accessory_type_id, acc);
						}
					}
				}
				setsList = new ArrayList();
				for (AccessorySetResponse set : getAccessoryTypes().accessorySetsResponse) {
					if (set.accessory_sex != AccessorySex.FEMALE) {
						continue;
					}
					Map resultAccs = getAccessoriesForSet(set);
					List selAccs = new ArrayList();
					selAccs.clear();
					long sum = 0;
					for (AccessoryResponse acc : (Collection<AccessoryResponse>) resultAccs.values()) {
						if (!purchasedIds.contains(acc.id) && acc.price > 0) {
							selAccs.add(acc);
							sum += acc.price;
						}
					}
					set.sum = sum;

					setsList.add(set);
				}
				if ((setsList != null) && (setsAdapter != null)) {
					setsAdapter.setSets(setsList);
					avatarChooser.setAdapter(setsAdapter);
					setsAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * Needs a non-null response with both type lists. Each type gets its parsed exclusion id set
	 * stored in its client_ field, and the four lookup maps are rebuilt from scratch. Should be
	 * called before setupChooser so updateSex can build and price the sets.
	 */
	public void setAccessoryTypes(AccessoryTypesResponse atres) {
		accessoryTypes = atres;

		maleTypeAccessories = new HashMap();
		femaleTypeAccessories = new HashMap();
		maleTypesById = new HashMap();
		femaleTypesById = new HashMap();
		for (AccessoryTypeResponse type : atres.maleAccessoryTypesResponse) {
			type.client_exclude_male_accessory_type_ids = parseIdSet(type.exclude_male_accessory_type_ids);
			maleTypesById.put(type.id, type);
			Set tempSet = new HashSet();
			maleTypeAccessories.put(type.id, tempSet);
			for (AccessoryResponse acc : type.accessoriesResponse) {
				tempSet.add(acc);
			}
		}
		for (AccessoryTypeResponse type : atres.femaleAccessoryTypesResponse) {
			type.client_exclude_female_accessory_type_ids = parseIdSet(type.exclude_female_accessory_type_ids);
			femaleTypesById.put(type.id, type);

			Set tempSet = new HashSet();
			femaleTypeAccessories.put(type.id, tempSet);
			for (AccessoryResponse acc : type.accessoriesResponse) {
				tempSet.add(acc);
			}
		}
	}
}
