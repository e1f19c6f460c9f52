/*
 * Holds one participant's result of one training as plain fields, set either through the full
 * constructor or through the no-argument one followed by setters.
 */
package com.jalrefen.intervaltraining.data.model;

import java.util.Date;

/**
 * A history row: one participant's result of one training.
 */
public class History {
    private int historyId;
    /**
     * The whole Participant is kept, not just its id; the tests pass a participant back to look up
     * its rows, and participant equality goes by id.
     */
    private Participant participant;
    /**
     * In the tests the stored distance is the distance setting times the number of signals, so 10
     * m and 3 signals give 30, and laps are half the signals rounded down.
     */
    private double distance;
    private int laps;
    private double duration;
    private Date date;

    public History() {
    }

    public History(int historyId, Participant participant, double distance, int laps, double duration, Date date) {
        this.historyId = historyId;
        this.participant = participant;
        this.distance = distance;
        this.laps = laps;
        this.duration = duration;
        this.date = date;
    }

    public int getHistoryId() {
        return historyId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
