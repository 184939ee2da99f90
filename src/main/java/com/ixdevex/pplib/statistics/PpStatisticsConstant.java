/*
 * Holds the event id that StatisticsManager.reportPlatform sends.
 */
package com.ixdevex.pplib.statistics;

public class PpStatisticsConstant
{
    public static String shareInvitationCodeEvent = "e_share_invitation_code";
}
