/*
 * Interface for article master data beans, extending SellyDataBean with accessors only:
 * identifiers and text fields, linked beans, neighbouring-thumbnail state, price and packaging
 * values, and a basket quantity.
 */
package com.biz.selly.cloud.beans;

///////////////////////////////////////////////////////////////////////////////////////
//
// Gemeinsames Interface für Datenbank-Beans des Artikelstamms.
//
///////////////////////////////////////////////////////////////////////////////////////
public interface SellyArticle extends SellyDataBean
{
    String getPrdIdStr();
    String getName();
    String getBSTNr();
    String getGroup();
    String getCategory();
    String getLIFName();
    String getWRGCode();

    /**
     * Of the linked beans, only ABO, EKL and PRD can be replaced through setters; BSP, EKP and WST
     * are read-only here.
     */
    BSP getBSP();
    ABO getABO();
    void setABO(ABO abo);

    EKP getEKP();
    EKL getAdded2EKL0();
    void setAdded2EKL0(EKL ekl);

    PRD getPRD();
    void setPRD(PRD prd);

    String getPicIdStr();
    /**
     * Next and previous thumbnails each pair a string value with a separate enabled flag.
     */
    String getNextThumbnail();
    void setNextThumbnail(String newValue);
    boolean isNextThumbnailEnabled();
    void setNextThumbnailEnabled(boolean newValue);
    String getPrevThumbnail();
    void setPrevThumbnail(String newValue);
    boolean isPrevThumbnailEnabled();
    void setPrevThumbnailEnabled(boolean newValue);

    Double getPRSE();
    Double getPRSE1();
    String getPAKE();
    String getPAKE1();
    String getPAKI();

    WST getWST();
    int getAdded2BasketME();
    void setAdded2BasketME(int newValue);

}
