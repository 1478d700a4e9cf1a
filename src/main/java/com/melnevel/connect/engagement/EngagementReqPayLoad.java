package com.melnevel.connect.engagement;

import com.melnevel.connect.analytic.AnalyticsRequestPayLoad;

/**
 * Body of EngagementService: the user and the period asked for ("month", "quarter" or "year"). It
 * is the analytics request (the same regId and period keys); the own type names the endpoint.
 */
public class EngagementReqPayLoad extends AnalyticsRequestPayLoad {
}
