/*
 * Builds the tournament list rows and handles taps on them. The constructor marks each
 * ModelTournamentItem whose id is in the stored subscribed-channel list, and getView binds the
 * title, both dates and a subscribe checkbox. A tap on the title or either date opens
 * ActivityTournamentDetails for an active tournament and shows a toast otherwise. Toggling the
 * checkbox flips the item's flag, subscribes or unsubscribes a Parse push channel named bmt- plus
 * the id, updates the id list, saves it through HelperGlobalVariable and redraws the list.
 */
package com.evrotec.bmtlivescore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.PushService;

import java.util.ArrayList;

public class AdapterTournament extends ArrayAdapter {
    ViewHolder holder;
    ProgressDialog dialog;

    private Activity activity;
    private ArrayList<ModelTournamentItem> items;

    /**
     * Ids of subscribed tournaments, loaded in the constructor and saved back through
     * setSubscribedChannel after each checkbox toggle.
     */
    private ArrayList<Long> subscribeChannel;

    public AdapterTournament(Activity activity, int textViewResourceId, ArrayList _items){
        super(activity, textViewResourceId, _items);

        this.activity = activity;

        // mark the tournaments that already have a push subscription
        subscribeChannel = HelperGlobalVariable.getSubscribedChannel();
        for (int i=0; i<_items.size(); i++)
        {
            // This runs before this.items is assigned, so the first getView already sees the
            // flags; the set call stores the same mutated object back.
            if (subscribeChannel.contains(((ModelTournamentItem)_items.get(i)).TournamentID)) {
                ModelTournamentItem theItem = (ModelTournamentItem) _items.get(i);
                theItem.IsSubscribe = true;
                _items.set(i, theItem);
            }
        }

        this.items = _items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ModelTournamentItem currentTournamentItem = items.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_tournament, null);
            holder.tv_item_tournament_title = (TextView) convertView.findViewById(R.id.tv_item_tournament_title);
            holder.tv_item_tournament_startDate = (TextView) convertView.findViewById(R.id.tv_item_tournament_startDate);
            holder.tv_item_tournament_endDate = (TextView) convertView.findViewById(R.id.tv_item_tournament_endDate);
            holder.cb_item_tournament_subscribe = (CheckBox) convertView.findViewById(R.id.cb_item_tournament_subscribe);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.tv_item_tournament_title.setText(currentTournamentItem.TournamentTitle);
        // Each clickable view carries its row position as a string tag that the listener reads at
        // click time. A recycled view is rebound to a new position and gets a new listener on
        // every getView; for the fourth row the tag is "3", which is parsed back to index 3.
        holder.tv_item_tournament_title.setTag(String.valueOf(position));
        holder.tv_item_tournament_title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int Position = Integer.parseInt(v.getTag().toString());
                ModelTournamentItem currentItem = items.get(Position);
                openInIntent(currentItem);
            }
        });

        // Start and Until labels make the two date views read as one phrase, each date shown as
        // year, short month name and day.
        holder.tv_item_tournament_startDate.setText("Start: " + DateFormat.format("yyyy-MMM-dd", currentTournamentItem.StartDate).toString());
        holder.tv_item_tournament_startDate.setTag(String.valueOf(position));
        holder.tv_item_tournament_startDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int Position = Integer.parseInt(v.getTag().toString());
                ModelTournamentItem currentItem = items.get(Position);
                openInIntent(currentItem);
            }
        });

        holder.tv_item_tournament_endDate.setText(" Until " + DateFormat.format("yyyy-MMM-dd", currentTournamentItem.EndDate).toString());
        holder.tv_item_tournament_endDate.setTag(String.valueOf(position));
        holder.tv_item_tournament_endDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int Position = Integer.parseInt(v.getTag().toString());
                ModelTournamentItem currentItem = items.get(Position);
                openInIntent(currentItem);
            }
        });

        // setChecked runs before the new listener is attached, and it fires no OnClickListener
        // because those react only to taps.
        holder.cb_item_tournament_subscribe.setChecked(currentTournamentItem.IsSubscribe);
        holder.cb_item_tournament_subscribe.setTag(String.valueOf(position));
        holder.cb_item_tournament_subscribe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int Position = Integer.parseInt(v.getTag().toString());
                ModelTournamentItem theItem = items.get(Position);
                // The tap has already toggled the checkbox on screen; the model flag is flipped to
                // match, and notifyDataSetChanged later redraws the row from the model.
                theItem.IsSubscribe = !theItem.IsSubscribe;
                items.set(Position, theItem);

                if (theItem.IsSubscribe) {
                    // With id 17 the channel is bmt-17. MainActivity is the activity given to
                    // Parse for pushes on that channel.
                    PushService.subscribe(activity, "bmt-" + theItem.TournamentID, MainActivity.class);
                    subscribeChannel.add(Long.valueOf(theItem.TournamentID));
                }else{
                    PushService.unsubscribe(activity, "bmt-" + theItem.TournamentID);
                    // Long.valueOf boxes the id so remove(Object) deletes the matching value
                    // rather than using it as a list index.
                    subscribeChannel.remove(Long.valueOf(theItem.TournamentID));
                }

                // Saved after both the subscribe and the unsubscribe branch, so the stored list
                // always follows the latest toggle.
                HelperGlobalVariable.setSubscribedChannel(subscribeChannel);
                // Redraws the rows so every checkbox reflects its model flag.
                notifyDataSetChanged();
        }
        });

        return convertView;
    }

    private void openInIntent(ModelTournamentItem currentItem){
        // Inactive tournaments open nothing and only show a toast.
        if (currentItem.IsActive) {
            Intent tournamentPage = new Intent(activity, ActivityTournamentDetails.class);
            // These extra keys match what ActivityTournamentDetails.onCreate reads.
            tournamentPage.putExtra("SelectedID", currentItem.TournamentID);
            tournamentPage.putExtra("SelectedTitle", currentItem.TournamentTitle);
            activity.startActivity(tournamentPage);
        }else{
            Toast.makeText(activity, "Nothing to show yet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Caches the row's three text views and its checkbox in the row tag.
     */
    static class ViewHolder {
        TextView tv_item_tournament_title;
        TextView tv_item_tournament_startDate;
        TextView tv_item_tournament_endDate;
        CheckBox cb_item_tournament_subscribe;
    }

}
