/*
 * Binds a list of Participant records to RecyclerView rows that show the full name and the birth
 * date, with a trash icon on each row whose taps go to a ClickListener set by the host. The list
 * given to the constructor is kept and read directly for the count and each row. Only the trash
 * icon is wired for clicks, so the host hears about a row only when its icon is tapped.
 */
package com.jalrefen.intervaltraining;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrefen.intervaltraining.data.model.Participant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class ViewParticipantAdapter extends RecyclerView.Adapter<ViewParticipantAdapter.MyViewHolder>
{
    /**
     * Empty until the constructor replaces it with the caller's list, which is kept rather than
     * copied.
     */
    List<Participant> data = Collections.emptyList();
    private LayoutInflater inflater;
    private ClickListener  clickListener;

    Context context;

    /***********************************************************************************************
    * CONSTRUCTOR
    ***********************************************************************************************/

    public ViewParticipantAdapter( Context context, List<Participant> data )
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
        TextView        participantAge;
        ImageView       trash;

        public MyViewHolder(View itemView)
        {
            super(itemView);

            participantName  = (TextView)      itemView.findViewById(R.id.participant_name);
            participantAge   = (TextView)      itemView.findViewById(R.id.participant_age);
            trash            = (ImageView)     itemView.findViewById(R.id.trash_icon);

            // Only the icon gets the listener; taps elsewhere on the row are not reported.
            trash.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {

            // Taps are ignored until setClickListener has been called.
            if(clickListener != null)
            {
                // getPosition returns the holder's current place in the list, which the host uses
                // with data.get.
                clickListener.itemClicked(v, getPosition());
            }
        }
    }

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
        // attaches it.
        View view = inflater.inflate(R.layout.participant_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    /***********************************************************************************************
    * ON BIND VIEW HOLDER
    ***********************************************************************************************/

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // Called on every bind and reuse, so both text fields are always rewritten.
        Participant current = data.get(position);

        holder.participantName.setText( current.getFirstName() + " " + current.getLastName() );

        // For example, a birth date of 5 March 1990 shows as "05/03/1990", formatted in the
        // device's default time zone.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String     date      = formatter.format(current.getDateOfBirth());

        // participantAge gets the formatted birth date, not a computed age.
        holder.participantAge.setText(date);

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
        // Replaces any earlier listener; passing null turns reporting off.
        this.clickListener = clickListner;
    }
}
