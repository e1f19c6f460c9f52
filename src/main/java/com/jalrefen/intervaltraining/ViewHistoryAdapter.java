/*
 * Binds a list of History records to RecyclerView rows that show the participant name, a formatted
 * date and the laps, and passes row taps to a ClickListener set by the host. The list given to the
 * constructor is kept and read directly, so the count and each row follow that list. Each row's
 * click goes through its view holder, which looks up its current position and calls the listener
 * if one is set.
 */
package com.jalrefen.intervaltraining;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrefen.intervaltraining.data.model.History;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class ViewHistoryAdapter extends RecyclerView.Adapter<ViewHistoryAdapter.MyViewHolder>
{
    /**
     * Empty until the constructor replaces it with the caller's list, which is kept rather than
     * copied.
     */
    List<History> data = Collections.emptyList();
    private LayoutInflater inflater;
    private ClickListener  clickListener;

    Context context;

    /***********************************************************************************************
    * CONSTRUCTOR
    ***********************************************************************************************/

    public ViewHistoryAdapter( Context context, List<History> data )
    {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    /***********************************************************************************************
    * PUBLIC CLASSES & METHODS
    ***********************************************************************************************/

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView        participantName;
        TextView        laps;
        TextView        date;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            // The whole row is clickable, so a tap anywhere on it reaches onClick.
            itemView.setOnClickListener(this);

            participantName  = (TextView)      itemView.findViewById(R.id.history_participant);
            date             = (TextView)       itemView.findViewById(R.id.history_date);
            laps             = (TextView)       itemView.findViewById(R.id.history_score);
        }

        @Override
        public void onClick(View v)
        {

            // Without a listener, taps are ignored, so the adapter works before setClickListener
            // is called.
            if(clickListener != null)
            {
                // getPosition gives the holder's current place in the list, which the host uses to
                // index its data.
                clickListener.itemClicked(v, getPosition());
            }
        }
    }

    /**
     * Implemented by the host activity to learn which row was tapped.
     */
    public interface ClickListener
    {
        public void itemClicked(View view, int position);
    }

    /***********************************************************************************************
    * ON CREATE VIEW HOLDER
    ***********************************************************************************************/

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches it itself.
        View view = inflater.inflate(R.layout.history_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    /***********************************************************************************************
    * ON BIND VIEW HOLDER
    ***********************************************************************************************/

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // Runs each time a row is shown or reused, so every field is set here to overwrite the
        // previous record's text.
        History current = data.get(position);

        holder.participantName.setText(
                current.getParticipant().getFirstName() + " " + current.getParticipant().getLastName()
        );

        // HH is the 24-hour clock, so 13:05:09 shows as 13:05:09.
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Formatting uses the device's default time zone, unlike the UTC used for durations in the
        // history dialog.
        String date = formatter.format(current.getDate());
        holder.date.setText(date);
        // For example, 7 laps shows as "Laps Completed: 7".
        holder.laps.setText("Laps Completed: " + Integer.toString(current.getLaps()));

    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /***********************************************************************************************
    * ON ITEM CLICK
    ***********************************************************************************************/

    public void setClickListener(ClickListener clickListner)
    {
        this.clickListener = clickListner;
    }
}
