/*
 * Plain data holder for one match row: competition, time and status, then for each of the two
 * players a name, a final mark, up to three round scores and a won flag. Marks and round scores
 * are kept as strings, so nothing here checks or computes them.
 */
package com.evrotec.bmtlivescore;

import java.util.Date;

public class ModelGameItem {
    public String CompetitionName;
    public Date DateTime;
    public String Status;
    public String Player1Name, Player1FinalMark, Player1Round1, Player1Round2, Player1Round3;
    public boolean Player1Won;
    public String Player2Name, Player2FinalMark, Player2Round1, Player2Round2, Player2Round3;
    public boolean Player2Won;

    /**
     * The arguments follow the field order, player 1's six values before player 2's; swapping two
     * String arguments still compiles, so check the order when calling.
     */
    public ModelGameItem(String competitionName, Date dateTime, String status
            , String player1Name, String player1FinalMark, String player1Round1, String player1Round2, String player1Round3, boolean player1Won
            , String player2Name, String player2FinalMark, String player2Round1, String player2Round2, String player2Round3, boolean player2Won) {
        CompetitionName = competitionName;
        DateTime = dateTime;
        Status = status;
        Player1Name = player1Name;
        Player1FinalMark = player1FinalMark;
        Player1Round1 = player1Round1;
        Player1Round2 = player1Round2;
        Player1Round3 = player1Round3;
        Player1Won = player1Won;
        Player2Name = player2Name;
        Player2FinalMark = player2FinalMark;
        Player2Round1 = player2Round1;
        Player2Round2 = player2Round2;
        Player2Round3 = player2Round3;
        Player2Won = player2Won;
    }
}
