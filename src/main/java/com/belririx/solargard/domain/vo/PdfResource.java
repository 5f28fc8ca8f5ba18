/*
 * Holds one translatable PDF text entry, identified by key and name, and maps it to and from a
 * database row. getContentValues writes the id, key, name and the JSON form of the translations
 * inherited from TranslateObject. initialize fills id, key and name back from a cursor, and
 * updateName swaps the name for its translation. Keys lists the key strings as constants.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

public class PdfResource extends TranslateObject {

    /**
     * These column names must match the table schema, because getContentValues and initialize both
     * look up columns by these exact strings.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TRANSLATES = "translates";


    public static final long USA_REGION_ID = 1;
    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(COLUMN_ID, id);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_TRANSLATES, getTranslateJsonObject().toString());

        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        int columnId = cursor.getColumnIndex(COLUMN_ID);
        int columnKey = cursor.getColumnIndex(COLUMN_KEY);
        int columnName = cursor.getColumnIndex(COLUMN_NAME);

        id = cursor.getLong(columnId);
        name = cursor.getString(columnName);
        key = cursor.getString(columnKey);
    }

    /**
     * A null or empty name is ignored and leaves the current name as it is. Otherwise the name is
     * replaced with the value getTranslate returns for it. That value could be the translation of
     * the incoming text rather than of the stored name.
     */
    public void updateName(String name) {
        if (name != null && name.length() != 0)
            this.name = getTranslate(name);
    }

    /**
     * Each constant's value is exactly its own identifier, including totalSqm with its lower-case
     * first letter. A new key should follow the same rule so the Java name and the stored key stay
     * the same.
     */
    public static class Keys {
        public static final String
                Acknowledgment = "Acknowledgment",
                AcknowledgmentText = "AcknowledgmentText",
                CMFilmName = "CMFilmName",
                CMGroup = "CMGroup",
                CMGroupShort = "CMGroupShort",
                CMHeight = "CMHeight",
                CMNumWindows = "CMNumWindows",
                CMReqRollLength = "CMReqRollLength",
                CMSolarGardCutMap = "CMSolarGardCutMap",
                CMWidth = "CMWidth",
                CMWindow = "CMWindow",
                CMWindowShort = "CMWindowShort",
                Comments = "Comments",
                Cost = "Cost",
                Count = "Count",
                DIAddress = "DIAddress",
                DICity = "DICity",
                DICompanyName = "DICompanyName",
                DICountry = "DICountry",
                DIDealerInformation = "DIDealerInformation",
                DIEmail = "DIEmail",
                DIPhoneNumber = "DIPhoneNumber",
                DIState = "DIState",
                DIZip = "DIZip",
                Discount = "Discount",
                EstimateDate = "EstimateDate",
                EstimateDatePattern = "EstimateDatePattern",
                EstimateDescription = "EstimateDescription",
                GrandTotal = "GrandTotal",
                Height = "Height",
                ODAdditionalInstructions = "ODAdditionalInstructions",
                ODAfterSubmitting = "ODAfterSubmitting",
                ODAfterSubmittingText = "ODAfterSubmittingText",
                ODCity = "ODCity",
                ODCountry = "ODCountry",
                ODDeliveryInfo = "ODDeliveryInfo",
                ODShipToAddress = "ODShipToAddress",
                ODShippingMethod = "ODShippingMethod",
                ODState = "ODState",
                ODUnits = "ODUnits",
                ODWidth = "ODWidth",
                ODZip = "ODZip",
                OFContactName = "OFContactName",
                OFDIAddress = "OFDIAddress",
                OFDICity = "OFDICity",
                OFDICompanyName = "OFDICompanyName",
                OFDICountry = "OFDICountry",
                OFDIDealerInformation = "OFDIDealerInformation",
                OFDIEmail = "OFDIEmail",
                OFDIPhoneNumber = "OFDIPhoneNumber",
                OFDIPostalCode = "OFDIPostalCode",
                OFDIState = "OFDIState",
                OFDIZip = "OFDIZip",
                OFPartNumber = "OFPartNumber",
                OFPhoneNumber = "OFPhoneNumber",
                OFPostalCode = "OFPostalCode",
                OFThankyouforyourbusiness = "OFThankyouforyourbusiness",
                OrderDate = "OrderDate",
                OrderDetails = "OrderDetails",
                PIAddress = "PIAddress",
                PICity = "PICity",
                PICustomerName = "PICustomerName",
                PIEmail = "PIEmail",
                PIPhoneNumber = "PIPhoneNumber",
                PIProjectInformation = "PIProjectInformation",
                PIProjectName = "PIProjectName",
                PIState = "PIState",
                PIZip = "PIZip",
                Pleaseretainforyourrecords = "Pleaseretainforyourrecords",
                ProductName = "ProductName",
                ProductType = "ProductType",
                Quantity = "Quantity",
                RoomName = "RoomName",
                SGCustomerNumber = "SGCustomerNumber",
                SGOrderForm = "SGOrderForm",
                ScaffoldingLiftCharge = "ScaffoldingLiftCharge",
                ShipToAddress = "ShipToAddress",
                ShippingMethod = "ShippingMethod",
                Sqft = "Sqft",
                Sqm = "Sqm",
                SubTotal = "SubTotal",
                Tax = "Tax",
                Thankyouforyourbusiness = "Thankyouforyourbusiness",
                ThisEstimateProposalIs = "ThisEstimateProposalIs",
                Total = "Total",
                TotalSqft = "TotalSqft",
                totalSqm = "totalSqm",
                UnitPrice = "UnitPrice",
                Width = "Width";
    }

}
