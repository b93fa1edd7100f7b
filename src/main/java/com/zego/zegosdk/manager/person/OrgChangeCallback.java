/*
 * Single-method callback receiving one integer exchange ID per notification.
 */
package com.zego.zegosdk.manager.person;

public interface OrgChangeCallback {
    void onOrgChanged(int exchangeID);

}
