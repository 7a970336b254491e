package com.biz.selly.cloud.beans;

import android.content.Context;

///////////////////////////////////////////////////////////////////////////////////////
//
// Gemeinsames Interface für Datenbank-Beans in Listeneinträgen, die einen auswählbaren
// Teil haben.
//
///////////////////////////////////////////////////////////////////////////////////////
public interface SelectableDataBean extends SellyDataBean
{
    // Ist dieses Bean eine Bemerkung oder ein Header, oder nicht?
    boolean isRemarkOrHeader();

    // Welches Label soll denn die Eigenschaft haben, die vom Nutzer ausgewählt werden kann?
    String getPrimarySelectionLabel(Context context);

    // Bild-Ressource für die auswählbare Eigenschaft.
    int getPrimarySelectionImage(Context context);

    // Welches Label soll denn die zweite Eigenschaft haben?
    String getSecondarySelectionLabel(Context context);
}
