/*
 * Builds the game's help page in code. Each topic is a red title TextView at size 12 followed by a
 * white body TextView at size 10, with text from string resources or literals. Two empty views act
 * as spacers between the opening paragraphs. Everything is created in onCreate and appended in one
 * fixed order to the help_view container from the help layout, so the page holds no state after
 * creation.
 */
package eu.weldaria.games;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Help extends Activity
{
	/**
	 * Receives every generated view. It is looked up after setContentView, since findViewById
	 * searches the content that was just set.
	 */
	private LinearLayout	helpContainer;
	private GameApp			app;
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// The no-title request and fullscreen flags come before setContentView, as Android
		// requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.help);
		app = (GameApp) getApplication();
		// If help_view were missing from the layout, this would be null and the first addView
		// below would throw NullPointerException.
		helpContainer = (LinearLayout) findViewById(R.id.help_view);
		
		// The opening description is styled as a title, red at size 12, rather than as body text.
		TextView desc = new TextView(this);
		desc.setText(R.string.description);
		desc.setTextColor(Color.RED);
		// Titles use 12 and body text 10. setTextSize with a bare float takes scaled pixels.
		desc.setTextSize(12);
		
		// Body views use white at size 10, and each body view below repeats these three settings.
		TextView battle = new TextView(this);
		battle.setText(R.string.join_the_fast_growing_community_of_live_blackjack_21_earn_credits_and_play_your_way_up_the_ladder_you_can_use_your_facebook_or_mobile_social_account_and_compete_with_friends_on_up_to_4_player_real_time_exciting_table_matches_or_participate_in_unique_upcoming_tournament_game_modes_);
		battle.setTextColor(Color.WHITE);
		battle.setTextSize(10);
		
		// An empty body-sized TextView serves as a one-line gap. Only the first three paragraphs
		// are separated this way; the topic blocks below rely on their titles for separation.
		TextView blank1 = new TextView(this);
		blank1.setText("");
		blank1.setTextColor(Color.WHITE);
		blank1.setTextSize(10);
		
		TextView splitscreen = new TextView(this);
		splitscreen.setText(R.string.in_blackjack_players_compete_against_a_dealer_and_never_against_one_another_to_win_blackjack_games_a_hand_s_purpose_is_to_defeat_the_dealer_by_obtaining_a_hand_numerical_value_as_close_to_21_points_as_possbile_that_bests_the_dealer_s_hand_however_if_a_hand_has_more_than_21_points_this_is_known_as_a_bust_and_the_player_automatically_loses_the_game_and_his_bet_the_dealer_has_no_real_choices_in_blackjack_and_simply_follows_a_discrete_set_of_blackjack_rules_);
		splitscreen.setTextColor(Color.WHITE);
		splitscreen.setTextSize(10);
		
		TextView blank2 = new TextView(this);
		blank2.setText("");
		blank2.setTextColor(Color.WHITE);
		blank2.setTextSize(10);
		
		TextView cardsandscores = new TextView(this);
		cardsandscores.setText(R.string.the_scoring_mechanism_for_black_jack_is_described_as_follows_an_ace_can_have_value_of_1_or_11_whichever_you_decide_to_use_it_as_cards_in_the_range_of_2_to_9_are_equal_to_their_respective_face_point_values_10_jack_queen_and_king_are_always_valued_at_10_points_);
		cardsandscores.setTextColor(Color.WHITE);
		cardsandscores.setTextSize(10);
		
		
		// This title is a literal English string, so unlike resource titles it stays the same in
		// every device locale. The same holds for Bet, Hit, Stand, Double down, Split, Insurance
		// and the dealer-rule title.
		TextView htp_title = new TextView(this);
		htp_title.setText("How to play");
		htp_title.setTextColor(Color.RED);
		htp_title.setTextSize(12);
		
		TextView htp_content = new TextView(this);
		htp_content.setText(R.string.sit_on_a_table_and_start_playing_before_you_enter_a_table_you_need_to_have_chips_to_buy_in_based_on_the_selected_table_if_you_need_more_chips_press_menu_and_enter_to_the_option_get_chips_to_start_the_dealer_will_always_deal_2_cards_to_all_players_including_himself_and_reveal_one_of_his_cards_the_opponents_of_the_dealer_then_take_turns_in_making_choices_remember_that_the_dealer_has_4_decks_in_play_and_suffles_after_every_4_rounds_);
		htp_content.setTextColor(Color.WHITE);
		htp_content.setTextSize(10);
		
		// The title text comes from the blackjack resource and introduces the two-card 21 rule in
		// the body below.
		TextView blackjack_title = new TextView(this);
		blackjack_title.setText(R.string.blackjack);
		blackjack_title.setTextColor(Color.RED);
		blackjack_title.setTextSize(12);
		
		TextView blackjack_content = new TextView(this);
		blackjack_content.setText(R.string.a_blackjack_occurs_when_your_first_2_cards_accumulate_to_exactly_21_points_which_is_only_possible_with_an_ace_and_one_of_the_cards_that_are_valued_at_10_points_a_blackjack_always_beats_21_points_that_is_accrued_via_other_means_i_e_by_totaling_21_points_with_more_than_2_cards_a_blackjack_compared_head_on_to_another_blackjack_is_considered_a_tie_and_is_also_known_as_a_push_);
		blackjack_content.setTextColor(Color.WHITE);
		blackjack_content.setTextSize(10);
		
		// The chips section reuses the general chips string resource as its title.
		TextView accumulate_title = new TextView(this);
		accumulate_title.setText(R.string.chips);
		accumulate_title.setTextColor(Color.RED);
		accumulate_title.setTextSize(12);
		
		TextView accumulate_content = new TextView(this);
		accumulate_content.setText(R.string.once_you_are_seated_at_a_table_you_ll_need_to_have_some_chips_for_your_bets_);
		accumulate_content.setTextColor(Color.WHITE);
		accumulate_content.setTextSize(10);
		
		TextView daily_bonus_title = new TextView(this);
		daily_bonus_title.setText(R.string.daily_bonus);
		daily_bonus_title.setTextColor(Color.RED);
		daily_bonus_title.setTextSize(12);
		
		TextView daily_bonus_content = new TextView(this);
		daily_bonus_content.setText(R.string.get_free_chips_every_24_hours_it_is_required_to_login_);
		daily_bonus_content.setTextColor(Color.WHITE);
		daily_bonus_content.setTextSize(10);
		
		
		// From here each topic pairs a literal title with a resource body, in the same red and
		// white scheme.
		TextView bet_title = new TextView(this);
		bet_title.setText("Bet");
		bet_title.setTextColor(Color.RED);
		bet_title.setTextSize(12);
		
		TextView bet_content = new TextView(this);
		bet_content.setText(R.string.before_each_hand_begins_place_your_desired_bet_by_pressing_the_chip_controls_);
		bet_content.setTextColor(Color.WHITE);
		bet_content.setTextSize(10);
		
		TextView hit_title = new TextView(this);
		hit_title.setText("Hit");
		hit_title.setTextColor(Color.RED);
		hit_title.setTextSize(12);
		
		TextView hit_content = new TextView(this);
		hit_content.setText(R.string.a_player_can_decide_to_hit_which_means_that_he_requests_the_dealer_to_draw_him_an_additional_card_subsequent_to_receiving_the_hit_card_the_player_can_continue_hitting_until_he_either_goes_bust_or_decides_to_stand_);
		hit_content.setTextColor(Color.WHITE);
		hit_content.setTextSize(10);
		
		TextView stand_title = new TextView(this);
		stand_title.setText("Stand");
		stand_title.setTextColor(Color.RED);
		stand_title.setTextSize(12);
		
		TextView stand_content = new TextView(this);
		stand_content.setText(R.string.take_no_more_cards_a_player_can_decide_to_stand_pat_which_means_that_he_will_not_be_drawing_any_additional_cards_in_case_you_have_split_cards_press_stand_to_change_hand_);
		stand_content.setTextColor(Color.WHITE);
		stand_content.setTextSize(10);
		
		TextView double_down_title = new TextView(this);
		double_down_title.setText("Double down");
		double_down_title.setTextColor(Color.RED);
		double_down_title.setTextSize(12);
		
		TextView double_down_content = new TextView(this);
		double_down_content.setText(R.string.you_are_allowed_to_increase_the_initial_bet_by_up_to_100_in_exchange_for_committing_to_stand_after_receiving_exactly_one_more_card_);
		double_down_content.setTextColor(Color.WHITE);
		double_down_content.setTextSize(10);
		
		TextView split_title = new TextView(this);
		split_title.setText("Split");
		split_title.setTextColor(Color.RED);
		split_title.setTextSize(12);
		
		TextView split_content = new TextView(this);
		split_content.setText(R.string.if_the_first_two_cards_are_a_pair_of_the_same_denomination_you_can_split_them_into_two_hands_by_moving_a_second_bet_equal_to_the_first_into_an_area_outside_the_betting_box_of_the_original_bet_);
		split_content.setTextColor(Color.WHITE);
		split_content.setTextSize(10);
		
		TextView Insurance_title = new TextView(this);
		Insurance_title.setText("Insurance");
		Insurance_title.setTextColor(Color.RED);
		Insurance_title.setTextSize(12);
		
		TextView Insurance_content = new TextView(this);
		Insurance_content.setText(R.string.if_the_dealer_s_upcard_is_an_ace_the_player_is_offered_the_option_of_taking_insurance_before_the_dealer_checks_the_hole_card_up_to_half_the_original_bet_may_be_wagered_on_insurance_and_the_insurance_wager_is_placed_on_a_special_portion_of_the_table_usually_marked_insurance_pays_2_to_1_);
		Insurance_content.setTextColor(Color.WHITE);
		Insurance_content.setTextSize(10);
		
		// The last topic covers dealer rules and is appended last, closing the page.
		TextView DealerStands_title = new TextView(this);
		DealerStands_title.setText("Dealer stands on all 17");
		DealerStands_title.setTextColor(Color.RED);
		DealerStands_title.setTextSize(12);
		
		TextView DealerStands_content = new TextView(this);
		DealerStands_content.setText(R.string.the_dealer_will_use_the_stands_on_all_17_rule_which_means_that_he_is_obliged_to_continue_to_draw_cards_until_his_hand_totals_17_ore_more_points_unless_he_busts_first_otherwise_the_dealer_is_deemed_to_stand_note_that_an_ace_in_a_dealer_s_hand_under_is_always_considered_to_be_11_points_here_unless_it_makes_the_dealer_go_over_21_points_the_dealer_does_not_have_the_capability_to_split_to_double_down_to_insure_himself_or_to_surrender_as_a_player_does_);
		DealerStands_content.setTextColor(Color.WHITE);
		DealerStands_content.setTextSize(10);
		
		
		// Views appear in the order they are added. Moving a topic means moving its pair of
		// addView calls together, title first.
		helpContainer.addView(desc);
		helpContainer.addView(battle);
		helpContainer.addView(blank1);
		helpContainer.addView(splitscreen);
		helpContainer.addView(blank2);
		helpContainer.addView(cardsandscores);
		helpContainer.addView(htp_title);
		helpContainer.addView(htp_content);
		helpContainer.addView(blackjack_title);
		helpContainer.addView(blackjack_content);
		helpContainer.addView(accumulate_title);
		helpContainer.addView(accumulate_content);
		helpContainer.addView(daily_bonus_title);
		helpContainer.addView(daily_bonus_content);
		helpContainer.addView(bet_title);
		helpContainer.addView(bet_content);
		helpContainer.addView(hit_title);
		helpContainer.addView(hit_content);
		helpContainer.addView(stand_title);
		helpContainer.addView(stand_content);
		helpContainer.addView(double_down_title);
		helpContainer.addView(double_down_content);
		helpContainer.addView(split_title);
		helpContainer.addView(split_content);
		helpContainer.addView(Insurance_title);
		helpContainer.addView(Insurance_content);
		helpContainer.addView(DealerStands_title);
		// The activity keeps no fields for the generated views; only the container holds them
		// after onCreate returns.
		helpContainer.addView(DealerStands_content);
		
	}
}
