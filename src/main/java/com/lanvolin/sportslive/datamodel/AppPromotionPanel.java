package com.lanvolin.sportslive.datamodel;

import java.io.Serializable;

/**
 * Entry of a panel's "AppPromotionPanels"; no field of it is read.
 */
public class AppPromotionPanel implements Serializable {
}
