/*
 * Builds an A4 order-form PDF from an Order and the dealer's DealerInfo and writes it to a file,
 * returning the file's path or null. generatePDF stores the order and dealer in fields, opens the
 * output stream, and hands it to createDocument, which sizes the margins from a logo, registers a
 * TableFooter page event and then fills the document top to bottom. Labels come from the region
 * proxy's PDF strings, country data from the country proxy and film family names from the product
 * proxy. All text is rendered through four static FontSelector instances rebuilt by each
 * constructor call.
 */
package com.belririx.solargard.domain.pdf;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.CountryProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.AddressCodeType;
import com.belririx.solargard.domain.vo.Country;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.utils.L;
import com.belririx.solargard.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class OrderPdfGenerator {

    /**
     * Padding applied to the top and bottom of the caption cells and the bottom of the product
     * header cells.
     */
    private static final float CELL_PADDING = 5f;
    private static final float PRODUCTS_ROWS_TABLE_WP = 100f;
    /**
     * Relative column weights for the five product columns; they sum to 8, so name gets 3/8
     * (37.5%), part number 2/8 (25%), and width, units and quantity 1/8 (12.5%) each.
     */
    private static final float[] PRODUCTS_ROWS_TABLE_RW = {3, 2f, 1f, 1f, 1f};
    private static final float SIDE_BY_SIDE_HOLDER_TABLE_WP = 100f;
    /**
     * Dealer table, spacer column and order table; of the total 4.3, each side table gets about
     * 46.5% and the gap about 7%.
     */
    private static final float[] SIDE_BY_SIDE_HOLDER_TABLE_RW = {2, 0.3f, 2};
    private static final float TWO_ROWS_TABLE_WP = 40f;
    /**
     * Two equal columns: a label on the left and its value on the right.
     */
    private static final float[] TWO_ROWS_TABLE_RW = {1f, 1f};
    private static final float BORDER_WIDTH = 1f;

    /**
     * Static, so every generator instance shares whichever selectors the most recent constructor
     * call built.
     */
    private static FontSelector BLUE_BIG_SELECTOR = new FontSelector();
    private static FontSelector BLUE_MEDIUM_SELECTOR = new FontSelector();
    private static FontSelector BLUE_LITTLE_SELECTOR = new FontSelector();
    private static FontSelector BLUE_LITTLE_BOLD_SELECTOR = new FontSelector();
    private final static BaseColor COLOR_BLUE = new BaseColor(0.27f, 0.39f, 0.56f);
    private static final BaseColor COLOR_BG_BLUE = new BaseColor(240, 245, 246);
    private final ProductProxy mProductProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
    private final RegionProxy mRegionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
    private final CountryProxy mCountryProxy = (CountryProxy) Model.INSTANCE.getProxy("proxy.country");
    @NonNull
    private DealerInfo mDealerInfo;
    @NonNull
    private Order mOrder;
    @NonNull
    private Context mContext;
    /**
     * Point size of the small font, used to derive the 1.2x leading of the caption and thank-you
     * paragraphs (9 * 1.2 = 10.8).
     */
    private float blueLittleSize;

    /**
     * Stores the application context for assets, string resources and the cache directory, then
     * builds the shared font selectors.
     */
    public OrderPdfGenerator(@NonNull Context context) {
        mContext = context.getApplicationContext();
        generateFontSelectors();
    }

    /**
     * Creates the big, medium, little and little-bold fonts, each paired with a fallback font. The
     * Helvetica defaults are built first so the selectors still get fonts if the asset fonts fail
     * to load.
     */
    private void generateFontSelectors() {
        Font blue20 = new Font(Font.FontFamily.HELVETICA, 20, Font.NORMAL, COLOR_BLUE);
        Font blue14 = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL, COLOR_BLUE);
        Font blue9 = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, COLOR_BLUE);
        Font blue9Bold = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, COLOR_BLUE);
        Font hiragana20 = new Font(Font.FontFamily.HELVETICA, 20, Font.NORMAL, COLOR_BLUE);
        Font hiragana14 = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL, COLOR_BLUE);
        Font hiragana9 = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, COLOR_BLUE);
        Font hiragana9Bold = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, COLOR_BLUE);
        // Read from the Helvetica font; the DroidSans replacement created below uses the same
        // size, 9.
        blueLittleSize = blue9.getSize();

        // Both fonts are embedded with Identity-H encoding, so any glyph the TTF files contain can
        // be written. If either load throws, every font keeps its Helvetica default.
        try {
            BaseFont freeSans = BaseFont.createFont("assets/fonts/DroidSans.ttf", BaseFont.IDENTITY_H, true);
            BaseFont freeSansFallback = BaseFont.createFont("assets/fonts/DroidSansFallback.ttf", BaseFont.IDENTITY_H, true);
            blue20 = new Font(freeSans, 20, Font.NORMAL, COLOR_BLUE);
            blue14 = new Font(freeSans, 14, Font.NORMAL, COLOR_BLUE);
            blue9 = new Font(freeSans, 9, Font.NORMAL, COLOR_BLUE);
            blue9Bold = new Font(freeSans, 9, Font.BOLD, COLOR_BLUE);
            hiragana20 = new Font(freeSansFallback, 20, Font.NORMAL, COLOR_BLUE);
            hiragana14 = new Font(freeSansFallback, 14, Font.NORMAL, COLOR_BLUE);
            hiragana9 = new Font(freeSansFallback, 9, Font.NORMAL, COLOR_BLUE);
            hiragana9Bold = new Font(freeSansFallback, 9, Font.BOLD, COLOR_BLUE);
        } catch (DocumentException | IOException e) {
            L.e(e.toString());
        } finally {
            // Runs whether or not loading failed. A FontSelector uses the first added font that
            // has a glyph for a character and tries the next one otherwise, so the DroidSans font
            // is tried first and the fallback font second.
            BLUE_BIG_SELECTOR = new FontSelector();
            BLUE_MEDIUM_SELECTOR = new FontSelector();
            BLUE_LITTLE_SELECTOR = new FontSelector();
            BLUE_LITTLE_BOLD_SELECTOR = new FontSelector();
            BLUE_BIG_SELECTOR.addFont(blue20);
            BLUE_BIG_SELECTOR.addFont(hiragana20);
            BLUE_MEDIUM_SELECTOR.addFont(blue14);
            BLUE_MEDIUM_SELECTOR.addFont(hiragana14);
            BLUE_LITTLE_SELECTOR.addFont(blue9);
            BLUE_LITTLE_SELECTOR.addFont(hiragana9);
            BLUE_LITTLE_BOLD_SELECTOR.addFont(blue9Bold);
            BLUE_LITTLE_BOLD_SELECTOR.addFont(hiragana9Bold);
        }
    }

    /**
     * The order and dealer must be set in fields before createDocument runs, because every fill
     * method reads them. The method returns the absolute path of the written file, or null if any
     * stream or iText error was logged.
     */
    @Nullable
    public String generatePDF(@NonNull Order order, @NonNull DealerInfo dealerInfo, String filename) {
        mDealerInfo = dealerInfo;
        mOrder = order;

        String result = null;
        try {
            File storageDir;
            // Writes under external storage when it is mounted and falls back to the app cache
            // directory otherwise; mkdirs creates any missing folders.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                storageDir = new File(Environment.getExternalStorageDirectory() + "//.solargard/pdf/");
            } else {
                storageDir = mContext.getCacheDir();
            }
            //noinspection ResultOfMethodCallIgnored
            storageDir.mkdirs();
            // The returned path and dest name the same file ("<dir>/<filename>.pdf"). An older
            // file with that name is removed before writing.
            String path = storageDir.getAbsolutePath() + "/" + filename + ".pdf";
            result = path;

            File dest = new File(storageDir, filename + ".pdf");

            if (dest.exists()) {
                dest.delete();
            }

            // The stream is closed in finally, so it is released even when building the document
            // throws. createDocument has already closed the Document by that point.
            FileOutputStream out = new FileOutputStream(path);
            try {
                Document doc = createDocument(out);
                if (doc == null) {
                    result = null;
                }
            } finally {
                out.close();
            }
        } catch (FileNotFoundException | DocumentException | MalformedURLException e) {
            L.e(e.getMessage());
            result = null;
        } catch (IOException e) {
            L.e(e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Margins and the page event must be set before doc.open(), since iText applies them from the
     * first page on. fillDocument then adds everything, and doc.close() finishes the PDF in the
     * stream.
     */
    private Document createDocument(FileOutputStream fileOutStream) throws DocumentException, IOException {

        Document doc = new Document(PageSize.A4);
        PdfWriter pw = PdfWriter.getInstance(doc, fileOutStream);


        // The logo's height becomes the bottom margin, leaving room for the footer that
        // TableFooter draws with this image on each page.
        Image solarImage = getSolarLogo(doc);
        float bottomMargin = solarImage.getHeight();
        doc.setMargins(30f, 30f, 30f, bottomMargin);


        TableFooter event = new TableFooter(solarImage);
        pw.setPageEvent(event);
        doc.open();
        fillDocument(doc);
        doc.close();
        return doc;
    }

    /**
     * Loads pdf_logo.png from assets and scales it to half its width and height. It is placed from
     * the document's right edge and bottom, read before the margins are changed. On a read or
     * image error the trace is printed and null is returned.
     */
    private Image getSolarLogo(Document doc) {
        Image solarImage = null;
        try (InputStream logoIs = mContext.getAssets().open("pdf_logo.png")) {
            solarImage = Image.getInstance(StreamUtils.toByteArray(logoIs));
            solarImage.scaleAbsolute(solarImage.getWidth() / 2f, solarImage.getHeight() / 2f);
            solarImage.setAbsolutePosition(doc.right() - solarImage.getWidth() / 2f, doc.bottom());
        } catch (IOException | DocumentException e) {
            e.printStackTrace();
        }
        return solarImage;
    }

    private void fillDocument(Document doc) throws DocumentException, IOException {

        addMetaData(doc);
        addContent(doc);
    }

    private void addMetaData(Document doc) {
        doc.addTitle("Solar Gard");
        doc.addSubject("Using My Solar Gard Android");
        doc.addKeywords("Solar Gard, Android");
    }

    /**
     * The caption is added straight to the document before content is added, so it appears first
     * even though content gets its blank line earlier. The additional instructions and the
     * thank-you line follow the content paragraph.
     */
    private void addContent(Document doc) throws DocumentException, IOException {
        Paragraph content = new Paragraph();

        addEmptyLines(content, 1);
        addCaption(doc);
        addTablesSideBySide(content);
        addDateInfo(content);
        addProductsTable(content);
        addEmptyLines(content, 1);
        addAdditionalInfo(content);
        addEmptyLines(content, 2);

        doc.add(content);

        addAdditionalInstructions(doc);
        addTextInfo(doc);
    }

    /**
     * Adds the localized order-form title in the big font, left aligned, with leading of 1.2 times
     * the small font size.
     */
    private void addCaption(Document doc) throws DocumentException {
        Paragraph caption = new Paragraph((float) (blueLittleSize * 1.2));
        caption.setAlignment(Element.ALIGN_LEFT);
        Phrase title = BLUE_BIG_SELECTOR.process(mRegionProxy.getPdfStringByKey("SGOrderForm"));
        caption.add(title);
        doc.add(caption);
    }

    /**
     * Lays the dealer table and the order-details table side by side as cells of a borderless
     * three-column holder, with an empty middle cell as the gap.
     */
    private void addTablesSideBySide(Paragraph content) throws DocumentException {

        PdfPTable holder = new PdfPTable(SIDE_BY_SIDE_HOLDER_TABLE_RW);
        holder.setWidthPercentage(SIDE_BY_SIDE_HOLDER_TABLE_WP);
        holder.setHorizontalAlignment(Element.ALIGN_LEFT);

        Phrase dealerCaption = BLUE_LITTLE_BOLD_SELECTOR.process(mRegionProxy.getPdfStringByKey("OFDIDealerInformation"));
        // Left aligned here, while the order table below is right aligned within its cell.
        PdfPTable firstTable = create2RowsTable(Element.ALIGN_LEFT, dealerCaption);

        fillDealerInfoTable(firstTable);

        PdfPCell firstTableCell = new PdfPCell(firstTable);
        firstTableCell.setBorder(PdfPCell.NO_BORDER);
        holder.addCell(firstTableCell);

        PdfPCell emptyCell = new PdfPCell(new Phrase());
        emptyCell.setBorder(PdfPCell.NO_BORDER);
        holder.addCell(emptyCell);

        Phrase orderCaption = BLUE_LITTLE_BOLD_SELECTOR.process(mRegionProxy.getPdfStringByKey("OrderDetails"));
        PdfPTable secondTable = create2RowsTable(Element.ALIGN_RIGHT, orderCaption);

        fillOrderDetailsTable(secondTable);

        PdfPCell secondTableCell = new PdfPCell(secondTable);
        secondTableCell.setBorder(PdfPCell.NO_BORDER);
        holder.addCell(secondTableCell);

        content.add(holder);
    }


    /**
     * Builds a two-column table whose first row is the bold caption plus an empty borderless cell.
     * The fill methods then add label/value pairs, one row per pair.
     */
    private PdfPTable create2RowsTable(int align, Phrase name) throws DocumentException {
        PdfPTable table = new PdfPTable(TWO_ROWS_TABLE_RW);
        table.setWidthPercentage(TWO_ROWS_TABLE_WP);
        table.setHorizontalAlignment(align);

        PdfPCell nameCell = new PdfPCell(name);
        nameCell.setBorder(0);
        nameCell.setPaddingTop(CELL_PADDING);
        nameCell.setPaddingBottom(CELL_PADDING);
        table.addCell(nameCell);
        PdfPCell valueCell = new PdfPCell(new Phrase());
        valueCell.setBorder(0);
        valueCell.setPaddingTop(CELL_PADDING);
        valueCell.setPaddingBottom(CELL_PADDING);
        table.addCell(valueCell);

        return table;
    }

    /**
     * Each label and value are added as a pair to keep rows whole. The state row appears only when
     * the dealer's country has states. The postal row is labelled "Zip" for ZIP-type countries and
     * as a postal code otherwise.
     */
    private void fillDealerInfoTable(PdfPTable table) {
        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("OFDICompanyName")));
        table.addCell(createBorderCell(mDealerInfo.getCompanyName()));

        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("OFDIAddress")));
        table.addCell(createBorderCell(mDealerInfo.getAddress()));

        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("OFDICountry")));
        Country country = mCountryProxy.getCountry(mDealerInfo.getCountryId());
        table.addCell(createBorderCell(country.getName()));

        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("OFDICity")));
        table.addCell(createBorderCell(mDealerInfo.getCity()));
        if (country.hasStates()) {
            table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("OFDIState")));
            table.addCell(createBorderCell(mDealerInfo.getState()));
        }

        String zipText;
        if (country.getAddressCodeType() == AddressCodeType.ZIP) {
            zipText = mRegionProxy.getPdfStringByKey("OFDIZip");
        } else {
            zipText = mRegionProxy.getPdfStringByKey("OFDIPostalCode");
        }
        table.addCell(createBorderCell(zipText));
        table.addCell(createBorderCell(mDealerInfo.getZip()));
        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("OFDIPhoneNumber")));
        table.addCell(createBorderCell(mDealerInfo.getContactNumber()));
        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("OFDIEmail")));
        table.addCell(createBorderCell(mDealerInfo.getContactEmail()));
    }

    /**
     * Mirrors the dealer table for the ship-to side. The country row takes its name from the
     * country proxy using the dealer's country id. The state row and the zip/postal label depend
     * on the Region looked up by the order's region id.
     */
    private void fillOrderDetailsTable(PdfPTable table) {
        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("OFContactName")));
        table.addCell(createBorderCell(mOrder.getName()));

        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("ODShipToAddress")));
        table.addCell(createBorderCell(mOrder.getAddress()));

        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("ODCountry")));
        Country country = mCountryProxy.getCountry(mDealerInfo.getCountryId());
        table.addCell(createBorderCell(country.getName()));

        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("ODCity")));
        table.addCell(createBorderCell(mOrder.getCity()));
        Region region = mRegionProxy.getRegionById(mOrder.getRegionId());
        if (region.hasStates()) {
            table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("ODState")));
            table.addCell(createBorderCell(mOrder.getState()));
        }

        String zipText;
        if (region.getAddressCodeType() == AddressCodeType.ZIP) {
            zipText = mRegionProxy.getPdfStringByKey("ODZip");
        } else {
            zipText = mRegionProxy.getPdfStringByKey("OFPostalCode");
        }

        table.addCell(createBorderCell(zipText));
        table.addCell(createBorderCell(mOrder.getZip()));

        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("OFPhoneNumber")));
        table.addCell(createBorderCell(mOrder.getPhone()));
        table.addCell(createBorderCell(mRegionProxy.getPdfStringByKey("ODShippingMethod")));
        table.addCell(createBorderCell(mOrder.getShippingMethod()));
    }

    /**
     * Builds a single borderless column holding "order date" text. The date is today's system
     * time, formatted with Settings.PDF_DATE_FORMAT and inserted into the order_pdf_date string
     * resource together with the localized label.
     */
    private void addDateInfo(Paragraph content) {
        PdfPTable table = new PdfPTable(1);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
        // A blank, borderless row before and after the date spaces it from the tables around it.
        addNullRow(table, 1, 0);
        String orderDate = mRegionProxy.getPdfStringByKey("OrderDate");
        Date date = new Date(System.currentTimeMillis());
        String formattedDate = Settings.PDF_DATE_FORMAT.format(date);
        String dateText = mContext.getString(R.string.order_pdf_date, orderDate, formattedDate);
        Paragraph p = new Paragraph(BLUE_LITTLE_SELECTOR.process(dateText));
        PdfPCell cell = new PdfPCell(p);
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
        addNullRow(table, 1, 0);
        content.add(table);
    }

    private void addProductsTable(Paragraph content) throws DocumentException {
        PdfPTable table = createProductsTable();
        fillProductsTable(table);
        content.add(table);
    }

    /**
     * Creates the five-column products table and adds its borderless, centered, bold header row.
     * Column order here must match the order in which fillProductsTable adds cells.
     */
    private PdfPTable createProductsTable() throws DocumentException {
        PdfPTable table = new PdfPTable(PRODUCTS_ROWS_TABLE_RW);
        table.setWidthPercentage(PRODUCTS_ROWS_TABLE_WP);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);

        Phrase filmTypeCell = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(mRegionProxy.getPdfStringByKey("ProductName")));
        PdfPCell filmTypeHeaderCell = new PdfPCell(filmTypeCell);
        filmTypeHeaderCell.setBorder(Rectangle.NO_BORDER);
        filmTypeHeaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        filmTypeHeaderCell.setPaddingBottom(CELL_PADDING);
        table.addCell(filmTypeHeaderCell);

        Phrase partNumberCell = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(mRegionProxy.getPdfStringByKey("OFPartNumber")));
        PdfPCell partNumberHeaderCell = new PdfPCell(partNumberCell);
        partNumberHeaderCell.setBorder(Rectangle.NO_BORDER);
        partNumberHeaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        partNumberHeaderCell.setPaddingBottom(CELL_PADDING);
        table.addCell(partNumberHeaderCell);

        Phrase widthCell = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(mRegionProxy.getPdfStringByKey("ODWidth")));
        PdfPCell widthHeaderCell = new PdfPCell(widthCell);
        widthHeaderCell.setBorder(Rectangle.NO_BORDER);
        widthHeaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        widthHeaderCell.setPaddingBottom(CELL_PADDING);
        table.addCell(widthHeaderCell);

        // If no localized header exists (null or empty), the key text "ODUnits" itself is shown as
        // the header.
        String scrolledMeter = mRegionProxy.getPdfStringByKey("ODUnits");
        if(scrolledMeter == null || scrolledMeter.isEmpty()) scrolledMeter = "ODUnits";
        Phrase lengthCell = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(scrolledMeter));
        PdfPCell lengthHeaderCell = new PdfPCell(lengthCell);
        lengthHeaderCell.setBorder(Rectangle.NO_BORDER);
        lengthHeaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        lengthHeaderCell.setPaddingBottom(CELL_PADDING);
        table.addCell(lengthHeaderCell);

        Phrase quantityCell = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(mRegionProxy.getPdfStringByKey("Quantity")));
        PdfPCell quantityHeaderCell = new PdfPCell(quantityCell);
        quantityHeaderCell.setBorder(Rectangle.NO_BORDER);
        quantityHeaderCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        quantityHeaderCell.setPaddingBottom(CELL_PADDING);
        table.addCell(quantityHeaderCell);

        return table;
    }

    /**
     * Adds one five-cell row per product, so an empty product list leaves only the header row.
     * Rows alternate background: counter 0, 2, 4 get the light blue, 1, 3, 5 get white.
     */
    private void fillProductsTable(PdfPTable table) {
        List<Product> products = mOrder.getProducts();
        MeasurementUnits measurementUnits = Settings.getMeasurementUnits();
        String measureUnits = getMeasureUnits();
        String measureUnitsFull = getMeasureUnitsFull();
        int counter = 0;
        for (Product product : products) {
            final BaseColor bgColor = counter % 2 == 0 ? COLOR_BG_BLUE : BaseColor.WHITE;
            Film film = product.getFilm();
            Family family = mProductProxy.getFamilyById(film.getServerFamilyId());
            // With a family found the title is "Film (Family)"; without one it is just the film
            // name.
            String title = family == null ?
                    film.getName() : String.format(Locale.getDefault(), "%s (%s)", film.getName(), family.getName());
            PdfPCell titleCell = createBorderCell(String.valueOf(title));
            titleCell.setBackgroundColor(bgColor);
            table.addCell(titleCell);

            // Only the part before the first dash is shown, e.g. "12345-AB" becomes "12345"; a
            // barcode with no dash is shown whole.
            String barcode = product.getDetails().getBarcode();
            int index = barcode.indexOf("-");
            if (index != -1) {
                barcode = barcode.substring(0, index);
            }
            PdfPCell codeCell = createBorderCell(barcode);
            codeCell.setBackgroundColor(bgColor);
            codeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(codeCell);

            // Widths are stored in millimetres and converted only in inch mode. The value is
            // rounded up and printed without decimals plus the short unit, e.g. 60.2 in inch mode
            // becomes "61" followed by the inch suffix.
            DecimalFormat format = Settings.WITHOUT_DECIMAL_FORMAT;
            float width = product.getDetails().getWidth();
            if (measurementUnits == MeasurementUnits.INCH) {
                width = Settings.convertMmToInch(width);
            }
            PdfPCell widthCell = createBorderCell(format.format((float) Math.ceil(width)) + measureUnits);
            widthCell.setBackgroundColor(bgColor);
            widthCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(widthCell);

            // This column shows the full unit name on every row rather than a per-product value.
            PdfPCell lengthCell = createBorderCell(measureUnitsFull);
            lengthCell.setBackgroundColor(bgColor);
            lengthCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(lengthCell);

            PdfPCell qtyCell = createBorderCell(String.valueOf(product.getAmount()));
            qtyCell.setBackgroundColor(bgColor);
            qtyCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(qtyCell);

            counter++;
        }
    }

    /**
     * Adds the localized delivery-information text as one borderless, left-aligned cell under the
     * products table.
     */
    private void addAdditionalInfo(Paragraph content) {
        PdfPTable table = new PdfPTable(1);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);

        Paragraph eta = new Paragraph(BLUE_LITTLE_SELECTOR.process(mRegionProxy.getPdfStringByKey("ODDeliveryInfo")));
        PdfPCell etaCell = new PdfPCell(eta);
        etaCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(etaCell);
        content.add(table);
    }


    /**
     * Added directly to the document after the main content paragraph, so it follows the delivery
     * information and blank lines.
     */
    private void addAdditionalInstructions(Document doc) throws DocumentException {
        PdfPTable table = createAdditionalInstructionsTable();
        doc.add(table);
    }

    @NonNull
    private PdfPTable createAdditionalInstructionsTable() {
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);

        Phrase addInstrPhrase = new Phrase(BLUE_LITTLE_SELECTOR.process(mRegionProxy.getPdfStringByKey("ODAdditionalInstructions")));
        PdfPCell addInstrCell = new PdfPCell(addInstrPhrase);
        addInstrCell.setBorder(Rectangle.NO_BORDER);
        addInstrCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(addInstrCell);

        // With no comments, six newlines give the bordered comments box the height of several
        // blank lines instead of a single collapsed row.
        String orderComments = mOrder.getComments();
        if (orderComments == null || orderComments.isEmpty()) {
            orderComments = "\n\n\n\n\n\n";
        }
        PdfPCell commentsCell = createBorderCell(orderComments);
        table.addCell(commentsCell);
        return table;
    }

    /**
     * Adds the centered thank-you line in the medium font; the leading "\n\n" puts two blank lines
     * above it.
     */
    private void addTextInfo(Document doc) throws DocumentException {
        Paragraph text = new Paragraph((float) (blueLittleSize * 1.2));
        text.setAlignment(Element.ALIGN_CENTER);
        Phrase formalTrading = BLUE_MEDIUM_SELECTOR.process("\n\n" + mRegionProxy.getPdfStringByKey("OFThankyouforyourbusiness"));
        text.add(formalTrading);
        doc.add(text);
    }


    /**
     * Appends the given number of line breaks to the paragraph; zero or a negative number adds
     * nothing.
     */
    private void addEmptyLines(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(Chunk.NEWLINE);
        }
    }

    /**
     * Adds rowCnt cells containing a single space so each keeps a line's height; a border value of
     * 0 draws no border.
     */
    private void addNullRow(PdfPTable table, int rowCnt, int border) {
        for (int i = 0; i < rowCnt; i++) {
            final PdfPCell cell = new PdfPCell(new Phrase(" "));
            cell.setBorder(border);
            table.addCell(cell);
        }
    }

    /**
     * The standard data cell: text in the small blue font, drawn with a blue border of
     * BORDER_WIDTH.
     */
    @NonNull
    private PdfPCell createBorderCell(String text) {
        Paragraph p = new Paragraph(BLUE_LITTLE_SELECTOR.process(text));
        PdfPCell cell = new PdfPCell(p);
        cell.setBorderColor(COLOR_BLUE);
        cell.setBorderWidth(BORDER_WIDTH);
        return cell;
    }

    /**
     * Reads the current setting on each call. Inch mode gives the short inch string, and any other
     * unit gives the short millimetre string.
     */
    private String getMeasureUnits() {
        String result;
        MeasurementUnits measurementUnits = Settings.getMeasurementUnits();
        if (MeasurementUnits.INCH.equals(measurementUnits)) {
            result = mContext.getString(R.string.measure_inch_short);
        } else {
            result = mContext.getString(R.string.measure_mmeters_short);
        }
        return result;
    }

    /**
     * Same choice as getMeasureUnits but returns the full unit names used in the units column.
     */
    private String getMeasureUnitsFull() {
        String result;
        MeasurementUnits measurementUnits = Settings.getMeasurementUnits();
        if (MeasurementUnits.INCH.equals(measurementUnits)) {
            result = mContext.getString(R.string.measure_inch);
        } else {
            result = mContext.getString(R.string.measure_mmeters);
        }
        return result;
    }
}
