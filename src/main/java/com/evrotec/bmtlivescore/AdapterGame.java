/*
 * Builds one list row per game for ActivityTournamentDetails. getView inflates item_game only when
 * no row can be reused, caches its twelve text views in a ViewHolder stored as the row's tag, and
 * fills them from the ModelGameItem at that position: time, title, and each player's name, final
 * mark and three round scores. The winner's five fields are set bold and the loser's set normal on
 * every call, because recycled rows keep the typeface of the game they showed last.
 */
package com.evrotec.bmtlivescore;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterGame extends ArrayAdapter {
    ViewHolder holder;
    private Activity activity;
    /**
     * This is the same list handed to the superclass, so ArrayAdapter's count and items.get agree
     * on positions.
     */
    private ArrayList<ModelGameItem> items;

    /**
     * textViewResourceId only satisfies the ArrayAdapter constructor; the rows come from the
     * overridden getView.
     */
    public AdapterGame(Activity activity, int textViewResourceId, ArrayList _items){
        super(activity, textViewResourceId, _items);
        this.activity = activity;
        this.items = _items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ModelGameItem currentGameItem = items.get(position);
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // looked up once; a reused row brings back its holder from the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout parameters from the layout file
            // are not applied against the list.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_game, null);
            holder.tv_item_game_gameTime = (TextView) convertView.findViewById(R.id.tv_item_game_gameTime);
            holder.tv_item_game_gameTitle = (TextView) convertView.findViewById(R.id.tv_item_game_gameTitle);

            holder.tv_item_game_player1_name = (TextView) convertView.findViewById(R.id.tv_item_game_player1_name);
            holder.tv_item_game_player1_finalMark = (TextView) convertView.findViewById(R.id.tv_item_game_player1_finalMark);
            holder.tv_item_game_player1_round1 = (TextView) convertView.findViewById(R.id.tv_item_game_player1_round1);
            holder.tv_item_game_player1_round2 = (TextView) convertView.findViewById(R.id.tv_item_game_player1_round2);
            holder.tv_item_game_player1_round3 = (TextView) convertView.findViewById(R.id.tv_item_game_player1_round3);

            holder.tv_item_game_player2_name = (TextView) convertView.findViewById(R.id.tv_item_game_player2_name);
            holder.tv_item_game_player2_finalMark = (TextView) convertView.findViewById(R.id.tv_item_game_player2_finalMark);
            holder.tv_item_game_player2_round1 = (TextView) convertView.findViewById(R.id.tv_item_game_player2_round1);
            holder.tv_item_game_player2_round2 = (TextView) convertView.findViewById(R.id.tv_item_game_player2_round2);
            holder.tv_item_game_player2_round3 = (TextView) convertView.findViewById(R.id.tv_item_game_player2_round3);



            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
         // Shows the year, the abbreviated month name, the day, the hour in 12-hour form without a
         // leading zero, the minutes and the AM/PM marker, with month names taken from the device
         // locale.
         String convertedTime = DateFormat.format("yyyy-MMM-dd h:mm a", currentGameItem.DateTime).toString();

         holder.tv_item_game_gameTime.setText(convertedTime);
        holder.tv_item_game_gameTitle.setText(currentGameItem.CompetitionName);

        // A line break is added after every comma, so a pair name written as A,B shows A, on one
        // line and B on the next.
        holder.tv_item_game_player1_name.setText(currentGameItem.Player1Name.replaceAll(",", ",\n"));
        holder.tv_item_game_player1_finalMark.setText(currentGameItem.Player1FinalMark);
        holder.tv_item_game_player1_round1.setText(currentGameItem.Player1Round1);
        holder.tv_item_game_player1_round2.setText(currentGameItem.Player1Round2);
        holder.tv_item_game_player1_round3.setText(currentGameItem.Player1Round3);


        holder.tv_item_game_player2_name.setText(currentGameItem.Player2Name.replaceAll(",", ",\n"));
        holder.tv_item_game_player2_finalMark.setText(currentGameItem.Player2FinalMark);
        holder.tv_item_game_player2_round1.setText(currentGameItem.Player2Round1);
        holder.tv_item_game_player2_round2.setText(currentGameItem.Player2Round2);
        holder.tv_item_game_player2_round3.setText(currentGameItem.Player2Round3);

        // the winner's row is shown in bold
        if (currentGameItem.Player1Won){
            // A null typeface together with a style selects the default font family in that style.
            holder.tv_item_game_player1_name.setTypeface(null, Typeface.BOLD);
            holder.tv_item_game_player1_finalMark.setTypeface(null, Typeface.BOLD);
            holder.tv_item_game_player1_round1.setTypeface(null, Typeface.BOLD);
            holder.tv_item_game_player1_round2.setTypeface(null, Typeface.BOLD);
            holder.tv_item_game_player1_round3.setTypeface(null, Typeface.BOLD);
            holder.tv_item_game_player2_name.setTypeface(null, Typeface.NORMAL);
            holder.tv_item_game_player2_finalMark.setTypeface(null, Typeface.NORMAL);
            holder.tv_item_game_player2_round1.setTypeface(null, Typeface.NORMAL);
            holder.tv_item_game_player2_round2.setTypeface(null, Typeface.NORMAL);
            holder.tv_item_game_player2_round3.setTypeface(null, Typeface.NORMAL);
        }else {
            holder.tv_item_game_player2_name.setTypeface(null, Typeface.BOLD);
            holder.tv_item_game_player2_finalMark.setTypeface(null, Typeface.BOLD);
            holder.tv_item_game_player2_round1.setTypeface(null, Typeface.BOLD);
            holder.tv_item_game_player2_round2.setTypeface(null, Typeface.BOLD);
            holder.tv_item_game_player2_round3.setTypeface(null, Typeface.BOLD);
            holder.tv_item_game_player1_name.setTypeface(null, Typeface.NORMAL);
            holder.tv_item_game_player1_finalMark.setTypeface(null, Typeface.NORMAL);
            holder.tv_item_game_player1_round1.setTypeface(null, Typeface.NORMAL);
            holder.tv_item_game_player1_round2.setTypeface(null, Typeface.NORMAL);
            holder.tv_item_game_player1_round3.setTypeface(null, Typeface.NORMAL);
        }

        return convertView;
    }

    /**
     * Per-row cache of the view lookups, kept in the row's tag; being static, it holds no
     * reference to the adapter.
     */
    static class ViewHolder {
        TextView tv_item_game_gameTime;
        TextView tv_item_game_gameTitle;

        TextView tv_item_game_player1_name;
        TextView tv_item_game_player1_finalMark;
        TextView tv_item_game_player1_round1;
        TextView tv_item_game_player1_round2;
        TextView tv_item_game_player1_round3;

        TextView tv_item_game_player2_name;
        TextView tv_item_game_player2_finalMark;
        TextView tv_item_game_player2_round1;
        TextView tv_item_game_player2_round2;
        TextView tv_item_game_player2_round3;
    }

}
