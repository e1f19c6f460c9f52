/*
 * Shows each selected participant as a row with a theme-tinted initial, the name, and either a
 * stop icon or a completed-laps count. The list is held by reference, so the caller's changes show
 * once the adapter is rebound or replaced. A row's layout depends on whether the last name holds
 * the "---" marker written when a participant is stopped. Taps on a row's stop icon go through the
 * holder to the registered ClickListener with the row's position.
 */
package com.jalrefen.intervaltraining;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrefen.intervaltraining.data.model.Participant;

import java.util.Collections;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private List<Participant> data = Collections.emptyList();
    private ClickListener clickListener;
    private Context context;
    private int color;
    public MainAdapter(Context context, List<Participant> data, int color) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        this.color = color;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.training_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Participant current = data.get(position);
        // An empty first name shows no initial.
        String firstLetter = current.getFirstName().isEmpty() ? "" : current.getFirstName().substring(0,1);
        String last = current.getLastName();
        // The tint is cleared and reapplied on every bind, so a recycled row always shows this
        // adapter's color.
        holder.participantInitial.getBackground().clearColorFilter();
        holder.participantInitial.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        holder.participantInitial.setText(firstLetter.toUpperCase());
        /**
         * Checks the display layout of the list. If a participant has finished the training
         * session they will be displayed with their total count of laps.
         */
        if (last.contains("---")) {
            // A last name of X---3 splits into X and 3: the name line shows X and the laps line
            // shows 3.
            String[] parts = last.split("---");
            String part1 = parts[0];
            String part2 = parts[1];
            holder.participantName.setText(current.getFirstName() + " " + part1);
            holder.laps.setText("Laps Completed: " + part2);
            holder.stopButton.setVisibility(View.INVISIBLE);
        }
        else{
            holder.participantName.setText(current.getFirstName() + " " + current.getLastName());
            // A recycled row may come from a finished participant, so its laps and stop icon reset.
            holder.laps.setText("");
            holder.stopButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Without a listener, stop clicks are ignored.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        public void itemClicked(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView participantName;
        TextView laps;
        ImageView stopButton;
        TextView participantInitial;

        public MyViewHolder(View itemView) {
            super(itemView);
            participantName = (TextView) itemView.findViewById(R.id.participant_name_main);
            laps = (TextView) itemView.findViewById(R.id.participant_laps_main);
            stopButton = (ImageView) itemView.findViewById(R.id.stop_icon);
            participantInitial = (TextView) itemView.findViewById(R.id.initial_text);
            // Only the stop icon listens for clicks, not the whole row.
            stopButton.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getPosition gives the row's position in data when tapped, which the listener
                // uses as an index into the same list.
                clickListener.itemClicked(v, getPosition());
            }
        }
    }

}
