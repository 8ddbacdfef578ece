/*
 * Public fields for one tournament read from the tournament list.
 */
package com.evrotec.bmtlivescore;

import java.util.Date;

public class ModelTournamentItem {
    public long TournamentID;
    public String TournamentTitle;
    public Date StartDate;
    public Date EndDate;
    public boolean IsActive;
    /**
     * Not in the constructor, so it starts false until something sets it.
     */
    public boolean IsSubscribe;

    public ModelTournamentItem(long tournamentID, String tournamentTitle, Date startDate, Date endDate, boolean isActive) {
        TournamentID = tournamentID;
        TournamentTitle = tournamentTitle;
        StartDate = startDate;
        EndDate = endDate;
        IsActive = isActive;
    }
}
