/*
 * Builds a PDF cost proposal for a window-film project with iText and writes it to the app's
 * external cache directory. The constructor stores the project, dealer info, pricing options and
 * proposal format, resolves data proxies from the model and rebuilds the shared static font
 * selectors. generatePDF then opens the output file, and createDocument sets up an A4 page with a
 * footer image and page event. addContent appends, in order, the header with logo, the project and
 * dealer tables, the estimate date, the room and window table, the cost summary, the comments and
 * the closing text. Window prices come from film prices via PriceHelper, and the cost summary
 * applies discount before tax, then adds scaffolding. Tables are filled cell by cell, so each row
 * must receive as many cells as its table has columns.
 */
package com.belririx.solargard.domain.pdf;

import android.content.Context;
import android.content.res.AssetManager;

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
import com.belririx.solargard.App;
import com.belririx.solargard.domain.CountryProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.AddressCodeType;
import com.belririx.solargard.domain.vo.Country;
import com.belririx.solargard.domain.vo.Currency;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.ProposalFormat;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.utils.FileUtil;
import com.belririx.solargard.utils.L;
import com.belririx.solargard.utils.PriceHelper;
import com.belririx.solargard.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.sql.Date;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

/**
 * A new instance is built for each proposal. The three FontSelector fields are static, so every
 * construction replaces them for all instances.
 */
public class PDFGenerator {

    /**
     * Bounding box, in PDF points, that getCompanyLogo scales the dealer logo to fit while keeping
     * its aspect ratio.
     */
    private static final int     FIT_HEIGHT = 50;
    private static final int     FIT_WIDTH = 100;

    /**
     * Padding in points for header, title and comment cells.
     */
    private static final float   CELL_PADDING         = 5;
    /**
     * Minimum height of the two comment cells, so an empty comment still shows a box.
     */
    private static final float   MIN_HEIGHT           = 40;
    /**
     * Bottom border width of the comment cells, thicker than BORDER_WIDTH so the comments block is
     * closed off visibly.
     */
    private static final float   COMMENTS_BORDER_WIDTH = 3;
    private static final float   BORDER_WIDTH         = 1;
    /**
     * Text and border blue is given as RGBA floats in 0..1. COLOR_BG_BLUE uses 0..255 ints and is
     * the background of alternating window rows.
     */
    private static final BaseColor  COLOR_BLUE        = new BaseColor(0.27f, 0.39f, 0.56f, 1f);
    private static final BaseColor  COLOR_BG_BLUE     = new BaseColor(240,  245, 246);
    /**
     * The *_WP values are table widths as a percentage of the available width.
     */
    private static final float   DATE_TABLE_WP        = 40;
    private static final float   TWO_ROWS_TABLE_WP    = 40;
    private static final float   THREE_ROWS_TABLE_WP  = 100;
    private static final float   SEVEN_ROWS_TABLE_WP = 100;
    private static final float   EIGHT_ROWS_TABLE_WP = 100;
    private static final float   COST_INFO_TABLE_WP   = 100;
    private static final float   COMMENTS_TABLE_WP    = 100;

    private static final float   SIDE_BY_SIDE_HOLDER_TABLE_WP = 100;

    /**
     * Static selectors shared by all instances. generateFontSelectors replaces them on every
     * construction, so the methods here read whatever the latest constructor built.
     */
    private static FontSelector  BLUE_BIG_BOLD_SELECTOR = new FontSelector();
    private static FontSelector  BLUE_LITTLE_SELECTOR = new FontSelector();
    private static FontSelector  BLUE_LITTLE_BOLD_SELECTOR = new FontSelector();

    /**
     * The *_RW arrays are relative column widths, and their lengths fix the column count. For
     * example {2, 0.3f, 2} sums to 4.3, which gives each outer column about 46.5% and the gap
     * about 7%.
     */
    private static final float[] SIDE_BY_SIDE_HOLDER_TABLE_RW = new float[] {2, 0.3f, 2};
    private static final float[] COMMENTS_TABLE_RW    = new float[] {1,   5};
    private static final float[] TWO_ROWS_TABLE_RW    = new float[] {1,   1};
    private static final float[] DATE_TABLE_RW        = new float[] {1,   1};
    private static final float[] THREE_ROWS_TABLE_RW  = new float[] {4,   2,   1};
    private static final float[] COST_INFO_TABLE_RW   = new float[] {3,   2.1f, 1};
    /**
     * Seven widths for the DETAILED layout. EIGHT_ROWS_TABLE_RW has one more column for the area
     * value shown in FULL.
     */
    private static final float[] SEVEN_ROWS_TABLE_RW  = new float[] {2,   1,   1,   1,  3,   1.5f, 1.5f};
    private static final float[] EIGHT_ROWS_TABLE_RW  = new float[] {2,   1,   1,   1,  1,   2,   1.5f, 1.5f};

    /**
     * Minimum free height, in points above the bottom margin, needed to start the closing text on
     * the current page.
     */
    private static final float   TEXT_INFO_SPACE_SIZE = 98;
    private static final int     SQ_DIVIDE_NUMBER = 12;

    /**
     * Size of the little blue font, from which the leading of the closing paragraphs is derived.
     */
    private float blueLittleSize;

    private Project              project;
    private DealerInfo           dealerInfo;
    private OtherPricing         otherPricing;
    private ProposalFormat       proposalFormat;
    /**
     * Read once at construction, so later changes to the setting do not affect this generator.
     */
    private MeasurementUnits     measurementUnits = Settings.getMeasurementUnits();

    private Context              context;
    /**
     * Prefix for every money value. It stays empty when no currency matches the current setting.
     */
    private String               currencySign = "";


    private final ProductProxy productProxy;
    private final ProjectProxy projectProxy;
    private final RegionProxy pdfProxy;
    private final RegionProxy regionProxy;

    /**
     * Font selectors are built before the null checks, so a failed assertion still replaces the
     * static selectors. The assertions throw junit's AssertionFailedError on a null argument. The
     * currency sign is looked up once, from the current currency setting.
     */
    public PDFGenerator(Project theProject, DealerInfo theDealerInfo, OtherPricing theOtherPricing, ProposalFormat theProposalFormat) {
        context = App.getContext();

        // Proxies are fetched by key from the model singleton. pdfProxy supplies labels and the
        // currency, and regionProxy resolves the project region.
        productProxy = (ProductProxy)Model.INSTANCE.getProxy("product.proxy");
        projectProxy = (ProjectProxy)Model.INSTANCE.getProxy("project.proxy");
        pdfProxy = (RegionProxy)Model.INSTANCE.getProxy("proxy.pdf.resources");
        regionProxy = (RegionProxy)Model.INSTANCE.getProxy("proxy.pdf.resources");

        generateFontSelectors();
        Assert.assertNotNull("Project can't be null!", theProject);
        Assert.assertNotNull("DealerInfo can't be null!", theDealerInfo);
        Assert.assertNotNull("theOtherPricing can't be null!", theOtherPricing);
        Assert.assertNotNull("ProposalFormat can't be null!", theProposalFormat);

        project  = theProject;
        dealerInfo = theDealerInfo;
        otherPricing = theOtherPricing;
        proposalFormat = theProposalFormat;

        // A missing currency leaves currencySign empty, so amounts print as bare numbers.
        Currency curr = pdfProxy.getCurrencyById(Settings.getCurrentCurrency());
        currencySign = curr != null ? curr.getSign() : "";
    }


    /**
     * Writes the proposal into the external cache directory and returns its path. Caught I/O and
     * document errors are logged, and null is returned.
     */
    public String generatePDF() {
        FileOutputStream stream = null;
        // Slashes in the project name are replaced so the name cannot create subdirectories. For
        // example, "Smith/Office" becomes "Smith_Office.pdf".
        String path = getFileName().replace("/", "_");  // replace all '/' with '_'
        String fileName = null;
        try {
            File cache = context.getExternalCacheDir();
            // Makes sure the cache directory exists before the stream is opened; nothing changes
            // if it is already there.
            cache.mkdirs();
            fileName = String.format("%s/%s.pdf", cache.getAbsolutePath(), path);

            // Delete file if already exists
            File f2 = new File(cache, path);
            if (f2.exists()) {
                f2.delete();
            }

            // Opening the stream creates or truncates the target file.
            stream = new FileOutputStream(fileName);
            // createDocument writes and closes the whole document, and a null result is reported
            // to the caller as failure.
            if (createDocument(stream) == null) {
                return null;
            }
            return fileName;
        } catch (FileNotFoundException e) {
            L.e(e.getMessage());
        } catch (DocumentException e) {
            L.e(e.getMessage());
        } catch (MalformedURLException e) {
            L.e(e.getMessage());
        } catch (IOException e) {
            L.e(e.getMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    L.e(e.getMessage());
                }
            }
        }
        // Reached only after one of the caught exceptions has been logged.
        return null;
    }

    /**
     * Builds the three shared selectors. Helvetica fonts are prepared first as fallbacks; if
     * either TrueType asset fails to load, those Helvetica fonts are used instead. Each selector
     * gets two fonts. For each character, FontSelector uses the first font that has a glyph for
     * it, so the second font covers characters the first lacks.
     */
    private void generateFontSelectors() {
        Font big = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD);
        Font little = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, COLOR_BLUE);
        Font littleBold = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, COLOR_BLUE);
        Font major1 = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD);
        Font regular1 = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, COLOR_BLUE);
        Font bold1 = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, COLOR_BLUE);
        // Taken from the Helvetica font before the try, so it is 9 whether or not the asset fonts
        // load.
        blueLittleSize = little.getSize();
        try {
            // IDENTITY_H with embedding set to true allows Unicode text and stores the glyphs in
            // the PDF, so readers do not need the font installed.
            BaseFont childBf = BaseFont.createFont("assets/fonts/DroidSans.ttf", BaseFont.IDENTITY_H, true);
            BaseFont childBf2 = BaseFont.createFont("assets/fonts/DroidSansFallback.ttf", BaseFont.IDENTITY_H, true);
            big = new Font(childBf, 18, Font.BOLD, COLOR_BLUE);
            major1 = new Font(childBf2, 18, Font.BOLD, COLOR_BLUE);
            little = new Font(childBf, 9, Font.NORMAL, COLOR_BLUE);
            regular1 = new Font(childBf2, 9, Font.NORMAL, COLOR_BLUE);
            littleBold = new Font(childBf, 9, Font.BOLD, COLOR_BLUE);
            bold1 = new Font(childBf2, 9, Font.BOLD, COLOR_BLUE);  
        } catch (DocumentException e) {
            L.e(e.toString());
        } catch (IOException e) {
            L.e(e.toString());
        } finally {
            // The selectors are rebuilt in finally so they exist even when font loading throws.
            // The previous static instances are discarded.
            BLUE_BIG_BOLD_SELECTOR = new FontSelector();
            BLUE_LITTLE_SELECTOR = new FontSelector();
            BLUE_LITTLE_BOLD_SELECTOR = new FontSelector();
            BLUE_BIG_BOLD_SELECTOR.addFont(big);
            BLUE_BIG_BOLD_SELECTOR.addFont(major1);
            BLUE_LITTLE_SELECTOR.addFont(little);
            BLUE_LITTLE_SELECTOR.addFont(regular1);
            BLUE_LITTLE_BOLD_SELECTOR.addFont(littleBold);
            BLUE_LITTLE_BOLD_SELECTOR.addFont(bold1);
        }
    }

    /**
     * Creates an A4 document bound to the stream, reserves the bottom margin for the footer image,
     * registers the footer page event, then opens, fills and closes the document. Margins and the
     * page event must be set before open so they apply from the first page.
     */
    private Document createDocument(FileOutputStream stream) throws DocumentException, IOException {
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, stream);

        Image footerImage = getSolarLogo(document);
        // The bottom margin is 50 points plus the footer image height, so body content stays above
        // the footer.
        document.setMargins(30, 30, 30, 50 + footerImage.getHeight());
        // TableFooter receives the footer image and is invoked by the writer on page events.
        writer.setPageEvent(new TableFooter(footerImage));
        document.open();
        fillDocument(document, writer);
        // Closing the document writes the remaining page content to the stream.
        document.close();

        return document;
    }

    /**
     * Returns the project name, or the localized unnamed-project string when the name is null or
     * empty.
     */
    private String getFileName(){
        if(project.getName() != null && !project.getName().equals("")) {
            return project.getName();
        }
        return context.getString(R.string.unnamedProject);
    }

    /* Utility methods */

    private void fillDocument(Document document, PdfWriter writer) throws DocumentException, MalformedURLException, IOException {
        addMetaData(document);
        addContent(document, writer);
    }
    
    /**
     * Sets a fixed title, subject and keywords in the PDF document information.
     */
    private void addMetaData(Document document) {
        document.addTitle( "Solar Gard");
        document.addSubject("Using My Solar Gard Android");
        document.addKeywords("Solar Gard, Android");
    }

    /**
     * Collects all table sections into one paragraph and adds it in a single call, so the order of
     * the calls here is the order on the page. The closing text is added separately afterwards so
     * the remaining space can be measured first.
     */
    private void addContent(Document document, PdfWriter writer) throws DocumentException, MalformedURLException, IOException {
        Paragraph paragraph = new Paragraph();
        addProjectInfo(paragraph);
        addTablesSideBySide(paragraph);
        addDateInfo(paragraph);
        addWindowAndRoomTable(paragraph);
        addCostInfo(paragraph);
        addCommentsInfo(paragraph);
        document.add(paragraph);

        // Free height between the current write position and the bottom margin. For example, a
        // position of 150 with a bottom margin of 80 leaves 70, which is at most 98, so the
        // closing text moves to a new page.
        float currCoord= writer.getVerticalPosition(false) - document.bottomMargin();
        if(currCoord<= TEXT_INFO_SPACE_SIZE){
            document.newPage();
        }

        addTextInfo(document);
    }

    /**
     * Header row that reuses the three-column side-by-side layout: the project name in big bold on
     * the left, an empty gap cell, and the dealer logo or an empty cell on the right. The row
     * therefore always has three cells.
     */
    private void addProjectInfo(Paragraph paragraph) throws IOException, DocumentException {
        PdfPTable table = new PdfPTable(SIDE_BY_SIDE_HOLDER_TABLE_RW);
        table.setWidthPercentage(SIDE_BY_SIDE_HOLDER_TABLE_WP);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);

        // A null name is printed as empty text.
        Paragraph projectNameParagraph = new Paragraph(BLUE_BIG_BOLD_SELECTOR.process(project.getName() == null ? "" : project.getName()));
        PdfPCell projectNameCell = new PdfPCell(projectNameParagraph);
        projectNameCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        projectNameCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        projectNameCell.setBorder(0);
        table.addCell(projectNameCell);

        PdfPCell nullCell1 = new PdfPCell(new Phrase());
        nullCell1.setBorder(0);
        table.addCell(nullCell1);

        PdfPCell companyLogoCell;
        Image logoImage = getCompanyLogo();
        if(logoImage != null){
            companyLogoCell = new PdfPCell(logoImage);
        }
        else {
            companyLogoCell = new PdfPCell(new Phrase());
        }
        companyLogoCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        companyLogoCell.setBorder(0);
        table.addCell(companyLogoCell);

        paragraph.add(table);
    }

    /**
     * Returns null when the dealer has no logo flag or no stored logo.jpg path. Otherwise it loads
     * the image and scales it uniformly to fit the 100 by 50 box, using the smaller of the two
     * ratios so both sides fit. A 400 by 100 image gives 0.25 and 0.5 and becomes 100 by 25. A 50
     * by 20 image gives 2 and 2.5 and is enlarged to 100 by 40.
     */
    private Image getCompanyLogo() throws IOException, DocumentException {
        if(!dealerInfo.hasComapanyLogo()){
            return null;
        }
        String filePath = FileUtil.getFilePath("logo.jpg", context);
        if(filePath == null){
            return null;
        }
        Image image = Image.getInstance(filePath);
        // FIT_WIDTH is an int but getWidth returns a float, so the division is done in floating
        // point.
        float imgWPercent = FIT_WIDTH/image.getWidth();
        float imgHPercent = FIT_HEIGHT/image.getHeight();
        float finalImgPercent = Math.min(imgWPercent, imgHPercent);
        image.scaleAbsolute(image.getWidth()*finalImgPercent, image.getHeight()*finalImgPercent);
        image.setAlignment(Image.ALIGN_RIGHT);
        return image;
    }

    /**
     * Loads pdf_logo.png from the app assets, scales it to half its size and anchors it at the
     * document's bottom right. Read or image errors are only printed, and the method then returns
     * null.
     */
    private Image getSolarLogo(Document document){
        AssetManager am = context.getAssets();
        Image image = null;
        // try-with-resources closes the asset stream once its bytes have been read.
        try (InputStream is = am.open("pdf_logo.png")) {
            byte[] data = StreamUtils.toByteArray(is);
            image = Image.getInstance(data);
            image.scaleAbsolute(image.getWidth()/2, image.getHeight()/2);
            image.setAbsolutePosition(document.right() - image.getWidth()/2, document.bottom());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Adds the closing text straight to the document as three paragraphs: the left-aligned
     * estimate description and acknowledgment, a centered thank-you line, and a bold retention
     * note. Every text comes from pdfProxy by key. Leading is 1.2 times the little font size,
     * which is 10.8 points for the 9 point font.
     */
    private void addTextInfo(Document document) throws DocumentException {
        Paragraph aboutParag = new Paragraph((float) (1.2 * blueLittleSize));
        aboutParag.setAlignment(Element.ALIGN_LEFT);
        Phrase aboutText = BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("EstimateDescription"));
        // Blank lines are appended to each phrase to separate the blocks inside a single
        // paragraph.
        aboutText.add("\n\n");
        aboutParag.add(aboutText);
        Phrase phr = BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("Acknowledgment"));
        phr.add("\n");
        aboutParag.add(phr);
        Phrase phr2 = BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("AcknowledgmentText"));
        phr2.add("\n\n");
        aboutParag.add(phr2);
        document.add(aboutParag);

        Paragraph middleParag = new Paragraph((float) (1.2 * blueLittleSize));
        middleParag.setAlignment(Element.ALIGN_CENTER);
        Phrase middleText = BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("Thankyouforyourbusiness"));
        middleText.add("\n\n");
        middleParag.add(middleText);
        document.add(middleParag);

        Paragraph bottomParag = new Paragraph((float) (1.2 * blueLittleSize));
        bottomParag.setAlignment(Element.ALIGN_LEFT);
        bottomParag.add(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("Pleaseretainforyourrecords")));
        document.add(bottomParag);
    }

    /**
     * Full-width, right-aligned three-column table; fillCostInfo writes each of its rows as three
     * cells.
     */
    private void addCostInfo(Paragraph paragraph) {
        PdfPTable table = new PdfPTable(COST_INFO_TABLE_RW);
        table.setWidthPercentage(COST_INFO_TABLE_WP);
        table.setHorizontalAlignment(Element.ALIGN_RIGHT);
        fillCostInfo(table);
        paragraph.add(table);
    }

    /**
     * Two-column comments box. The label cell has a full border and the text cell has no left
     * border, so the two read as one box, and both have a thicker bottom edge. A trailing blank
     * row spaces the box from the text below.
     */
    private void addCommentsInfo(Paragraph paragraph) {
        PdfPTable table = new PdfPTable(COMMENTS_TABLE_RW);
        table.setWidthPercentage(COMMENTS_TABLE_WP);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);

        PdfPCell cell1 = new PdfPCell(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("Comments")));
        cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell1.setMinimumHeight(MIN_HEIGHT);
        cell1.setBorderWidth(BORDER_WIDTH);
        cell1.setBorderColor(COLOR_BLUE);
        cell1.setBorderWidthBottom(COMMENTS_BORDER_WIDTH);
        cell1.setPaddingTop(CELL_PADDING);
		cell1.setPaddingBottom(CELL_PADDING);
        table.addCell(cell1);

        // Null comments are printed as empty text, and MIN_HEIGHT keeps the box visible.
        PdfPCell cell2 = new PdfPCell(BLUE_LITTLE_SELECTOR.process(project.getComments() == null ? "" : project.getComments()));
        cell2.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.RIGHT);
        cell2.setBorderColor(COLOR_BLUE);
        cell2.setBorderWidth(BORDER_WIDTH);
        cell2.setMinimumHeight(MIN_HEIGHT);
        cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell2.setBorderWidthBottom(COMMENTS_BORDER_WIDTH);
        // The border width counts toward the padding, so the text keeps clear of the 1 point
        // border.
        cell2.setUseBorderPadding(true);
        cell2.setPadding(CELL_PADDING);
        table.addCell(cell2);

        addNullRow(table, 2, 0);
        paragraph.add(table);
    }

    /**
     * SIMPLE proposals get the three-column room, product and cost table; every other format goes
     * to the 7 or 8 column table.
     */
    private void addWindowAndRoomTable(Paragraph paragraph) throws DocumentException {
        if (proposalFormat == ProposalFormat.SIMPLE) {
			add3RowsTable(paragraph);
		} else {
			add7or8RowsTable(paragraph);
		}
    }

    /**
     * Places the project information table and the dealer information table in the outer columns
     * of a three-column holder, with an empty middle cell as the gap. Each nested table is wrapped
     * in a borderless cell.
     */
    private void addTablesSideBySide(Paragraph paragraph) throws DocumentException {
        PdfPTable topTable = new PdfPTable(SIDE_BY_SIDE_HOLDER_TABLE_RW);
        topTable.setWidthPercentage(SIDE_BY_SIDE_HOLDER_TABLE_WP);
        topTable.setHorizontalAlignment(Element.ALIGN_LEFT);

        PdfPTable projectInfoTable = create2RowsTable(Element.ALIGN_LEFT, BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("PIProjectInformation")));
        fillProjectInfoTable(projectInfoTable);
        PdfPCell firstCell = new PdfPCell(projectInfoTable);
        firstCell.setBorder(0);
        topTable.addCell(firstCell);

        PdfPCell nullColCell = new PdfPCell(new Phrase());
        nullColCell.setBorder(0);
        topTable.addCell(nullColCell);

        PdfPTable dealerInfoTable = create2RowsTable(Element.ALIGN_RIGHT, BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("DIDealerInformation")));
        fillDealerInfoTable(dealerInfoTable);
        PdfPCell secondCell = new PdfPCell(dealerInfoTable);
        secondCell.setBorder(0);
        topTable.addCell(secondCell);

        paragraph.add(topTable);
    }

    /**
     * Narrow two-column table holding a blank row, then the estimate-date label with today's date,
     * then another blank row for spacing.
     */
    private void addDateInfo(Paragraph paragraph) {
        PdfPTable table = new PdfPTable(DATE_TABLE_RW);
        table.setWidthPercentage(DATE_TABLE_WP);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
        addNullRow(table, 2, 0);

        Paragraph p1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("EstimateDate")));
        PdfPCell cellInfo1 = new PdfPCell(p1);
        cellInfo1.setBorder(0);
        table.addCell(cellInfo1);

		// A java.sql.Date is built from the current time, and Settings.DATE_FORMAT decides how it
		// is printed.
		Date date = new Date(System.currentTimeMillis());
		Paragraph p2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(Settings.DATE_FORMAT.format(date)));
		PdfPCell cellInfo2 = new PdfPCell(p2);
		cellInfo2.setBorder(0);
		table.addCell(cellInfo2);

		addNullRow(table, 2, 0);
		paragraph.add(table);
    }

    /**
     * Builds the header row first, then one row per window, and adds the finished table to the
     * paragraph.
     */
    private void add3RowsTable(Paragraph paragraph) throws DocumentException {
        PdfPTable table = create3RowsTable();
        fill3RowsTable(table);
        paragraph.add(table);
    }

    private void add7or8RowsTable(Paragraph paragraph) throws DocumentException {
        PdfPTable table = create7or8RowsTable();
        fill7or8RowsTable(table);
        paragraph.add(table);
    }

    /**
     * Creates a two-column table whose first row is the bold section title and an empty cell.
     * Callers then add label and value cells in pairs. The alignment argument places the table
     * left or right.
     */
    private PdfPTable create2RowsTable(int alignment, Phrase value) throws DocumentException {
        PdfPTable table = new PdfPTable(TWO_ROWS_TABLE_RW);
        table.setWidthPercentage(TWO_ROWS_TABLE_WP);
        table.setHorizontalAlignment(alignment);

        PdfPCell cell1 = new PdfPCell(value);
        cell1.setBorder(0);
        cell1.setPaddingTop(CELL_PADDING);
        cell1.setPaddingBottom(CELL_PADDING);
        table.addCell(cell1);

        PdfPCell cell2 = new PdfPCell(new Phrase());
        cell2.setBorder(0);
        cell2.setPaddingTop(CELL_PADDING);
        cell2.setPaddingBottom(CELL_PADDING);
        table.addCell(cell2);

        return table;
    }

    /**
     * Header for the SIMPLE layout: room name, product type and cost, centered and borderless.
     * fill3RowsTable must then add exactly three cells per window.
     */
    private PdfPTable create3RowsTable() throws DocumentException {
        PdfPTable table = new PdfPTable(THREE_ROWS_TABLE_RW);
        table.setWidthPercentage(THREE_ROWS_TABLE_WP);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);

        Phrase phr = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("RoomName")));
        PdfPCell cell1 = new PdfPCell(phr);
        cell1.setBorder(0);
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell1.setPaddingBottom(CELL_PADDING);
        table.addCell(cell1);

        Phrase phr2 = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("ProductType")));
        PdfPCell cell2 = new PdfPCell(phr2);
        cell2.setBorder(0);
        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell2.setPaddingBottom(CELL_PADDING);
        table.addCell(cell2);

        Phrase phr3 = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("Cost")));
        PdfPCell cell3 = new PdfPCell(phr3);
        cell3.setBorder(0);
        cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell3.setPaddingBottom(CELL_PADDING);
        table.addCell(cell3);

        return table;
    }

    /**
     * DETAILED uses seven column widths and any other format uses eight. The header cells are
     * room, height, width, count, an area column only for FULL, product type, unit price and
     * total. DETAILED therefore gets seven headers and FULL gets eight, matching the widths.
     */
    private PdfPTable create7or8RowsTable() {
        PdfPTable table;
        if(proposalFormat == ProposalFormat.DETAILED) {
			table = new PdfPTable(SEVEN_ROWS_TABLE_RW);
			table.setWidthPercentage(SEVEN_ROWS_TABLE_WP);
		}
		else {
			table = new PdfPTable(EIGHT_ROWS_TABLE_RW);
			table.setWidthPercentage(EIGHT_ROWS_TABLE_WP);
		}

        table.setHorizontalAlignment(Element.ALIGN_LEFT);

        Phrase roomNamePhrase = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("RoomName")));
        PdfPCell roomNameCell = new PdfPCell(roomNamePhrase);
        roomNameCell.setBorder(0);
		roomNameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		roomNameCell.setPaddingBottom(CELL_PADDING);
        table.addCell(roomNameCell);

        Phrase heightPhrase = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("Height")));
        PdfPCell heightCell = new PdfPCell(heightPhrase);
        heightCell.setBorder(0);
		heightCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		heightCell.setPaddingBottom(CELL_PADDING);
        table.addCell(heightCell);

        Phrase widthPhrase = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("Width")));
        PdfPCell widthCell = new PdfPCell(widthPhrase);
        widthCell.setBorder(0);
		widthCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		widthCell.setPaddingBottom(CELL_PADDING);
        table.addCell(widthCell);

        Phrase countPhrase = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("Count")));
        PdfPCell countCell = new PdfPCell(countPhrase);
        countCell.setBorder(0);
		countCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		countCell.setPaddingBottom(CELL_PADDING);
        table.addCell(countCell);

        if(proposalFormat == ProposalFormat.FULL) {
			// The area label follows the unit setting: square feet for INCH, square metres
			// otherwise.
			String sq = MeasurementUnits.INCH.equals(measurementUnits) ? pdfProxy.getPdfStringByKey("Sqft") : pdfProxy.getPdfStringByKey("Sqm");
			Phrase sqftPhrase = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(sq));
			PdfPCell sqftCell = new PdfPCell(sqftPhrase);
			sqftCell.setBorder(0);
			sqftCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			sqftCell.setPaddingBottom(CELL_PADDING);
			table.addCell(sqftCell);
		}

		Phrase productTypePhrase = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("ProductType")));
		PdfPCell productTypeCell = new PdfPCell(productTypePhrase);
		productTypeCell.setBorder(0);
		productTypeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		productTypeCell.setPaddingBottom(CELL_PADDING);
		table.addCell(productTypeCell);

		Phrase unitPricePhrase = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("UnitPrice")));
		PdfPCell unitPriceCell = new PdfPCell(unitPricePhrase);
		unitPriceCell.setBorder(0);
		unitPriceCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		unitPriceCell.setPaddingBottom(CELL_PADDING);
		table.addCell(unitPriceCell);

		Phrase totalPhrase = new Phrase(BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("Total")));
		PdfPCell totalCell = new PdfPCell(totalPhrase);
		totalCell.setBorder(0);
		totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		totalCell.setPaddingBottom(CELL_PADDING);
		table.addCell(totalCell);

        return table;
    }

    /**
     * Adds label and value pairs for the project: name, customer, address, city, an optional
     * state, postal code, phone and email. Labels come from pdfProxy and values from the project.
     * The project's region decides whether a state row appears and whether the code is labelled as
     * a ZIP or a postal code.
     */
    private void fillProjectInfoTable(PdfPTable table) {
        Paragraph pProjectName1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("PIProjectName")));
        PdfPCell cell1 = new PdfPCell(pProjectName1);
        cell1.setBorderColor(COLOR_BLUE);
        cell1.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell1);

        Paragraph pProjectName2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(project.getName() == null ? "" : project.getName()));
        PdfPCell cell2 = new PdfPCell(pProjectName2);
        cell2.setBorderColor(COLOR_BLUE);
        cell2.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell2);

        Paragraph pProjectName3 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("PICustomerName")));
        PdfPCell cell3 = new PdfPCell(pProjectName3);
        cell3.setBorderColor(COLOR_BLUE);
        cell3.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell3);

        Paragraph pProjectName4 = new Paragraph(BLUE_LITTLE_SELECTOR.process(project.getCustomerName()));
        PdfPCell cell4 = new PdfPCell(pProjectName4);
        cell4.setBorderColor(COLOR_BLUE);
        cell4.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell4);

        Paragraph pAdress1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("PIAddress")));
        PdfPCell cell5 = new PdfPCell(pAdress1);
        cell5.setBorderColor(COLOR_BLUE);
        cell5.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell5);

        Paragraph pAdress2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(project.getAddress()));
        PdfPCell cell6 = new PdfPCell(pAdress2);
        cell6.setBorderColor(COLOR_BLUE);
        cell6.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell6);

        Paragraph pCity1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("PICity")));
        PdfPCell cell7 = new PdfPCell(pCity1);
        cell7.setBorderColor(COLOR_BLUE);
        cell7.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell7);

        Paragraph pCity2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(project.getCity()));
        PdfPCell cell8 = new PdfPCell(pCity2);
        cell8.setBorderColor(COLOR_BLUE);
        cell8.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell8);

		long regionId = project.getRegionId();
		// The region is resolved from the project's region id and drives both the state choice and
		// the code-label choice below.
		Region region = regionProxy.getRegionById(regionId);
        if(region.hasStates()) {
            Paragraph pState1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("PIState")));
            PdfPCell cell9 = new PdfPCell(pState1);
            cell9.setBorderColor(COLOR_BLUE);
            cell9.setBorderWidth(BORDER_WIDTH);
            table.addCell(cell9);

            Paragraph pState2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(project.getState()));
            PdfPCell cell10 = new PdfPCell(pState2);
            cell10.setBorderColor(COLOR_BLUE);
            cell10.setBorderWidth(BORDER_WIDTH);
            table.addCell(cell10);
        }

		String addressCodeType;
		// Only ZIP regions use the PIZip label; every other code type uses the shared OFPostalCode
		// label.
		if (region.getAddressCodeType() == AddressCodeType.ZIP) {
			addressCodeType = "PIZip";
		} else {
			addressCodeType = "OFPostalCode";
		}

        Paragraph pZip1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey(addressCodeType)));
        PdfPCell cell11 = new PdfPCell(pZip1);
        cell11.setBorderColor(COLOR_BLUE);
        cell11.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell11);

        Paragraph pZip2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(project.getZip()));
        PdfPCell cell12 = new PdfPCell(pZip2);
        cell12.setBorderColor(COLOR_BLUE);
        cell12.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell12);

        Paragraph pPhone1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("PIPhoneNumber")));
        PdfPCell cell13 = new PdfPCell(pPhone1);
        cell13.setBorderColor(COLOR_BLUE);
        cell13.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell13);

        Paragraph pPhone2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(project.getPhoneNumber()));
        PdfPCell cell14 = new PdfPCell(pPhone2);
        cell14.setBorderColor(COLOR_BLUE);
        cell14.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell14);

        Paragraph pEmail1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("PIEmail")));
        PdfPCell cell15 = new PdfPCell(pEmail1);
		// Extra bottom padding on the last row separates the table from what follows.
		cell15.setPaddingBottom(CELL_PADDING);
        cell15.setBorderColor(COLOR_BLUE);
        cell15.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell15);

        Paragraph pEmail2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(project.getEmail()));
        PdfPCell cell16 = new PdfPCell(pEmail2);
		cell16.setPaddingBottom(CELL_PADDING);
        cell16.setBorderColor(COLOR_BLUE);
        cell16.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell16);
    }

    /**
     * Uses the same pair layout for the dealer: company, address, country, city, optional state,
     * code, contact phone and email. The dealer's country, fetched by id from the country proxy,
     * supplies the printed name, the state decision and the code label.
     */
    private void fillDealerInfoTable(PdfPTable table) {
        Paragraph pCompanyName1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("DICompanyName")));
        PdfPCell cell1 = new PdfPCell(pCompanyName1);
        cell1.setBorderColor(COLOR_BLUE);
        cell1.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell1);

        Paragraph pCompanyName2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(dealerInfo.getCompanyName()));
        PdfPCell cell2 = new PdfPCell(pCompanyName2);
        cell2.setBorderColor(COLOR_BLUE);
        cell2.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell2);

        Paragraph pAdress1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("DIAddress")));
        PdfPCell cell3 = new PdfPCell(pAdress1);
        cell3.setBorderColor(COLOR_BLUE);
        cell3.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell3);

        Paragraph pAdress2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(dealerInfo.getAddress()));
        PdfPCell cell4 = new PdfPCell(pAdress2);
        cell4.setBorderColor(COLOR_BLUE);
        cell4.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell4);

        Paragraph pCountry1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("DICountry")));
        PdfPCell cell5 = new PdfPCell(pCountry1);
        cell5.setBorderColor(COLOR_BLUE);
        cell5.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell5);

		// The country proxy is fetched here rather than in the constructor, because only this
		// table uses it.
		CountryProxy countryProxy = (CountryProxy) Model.INSTANCE.getProxy("proxy.country");
        Country country = countryProxy.getCountry(dealerInfo.getCountryId());
        Paragraph pCountry2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(country.getName()));
        PdfPCell cell6 = new PdfPCell(pCountry2);
        cell6.setBorderColor(COLOR_BLUE);
        cell6.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell6);

        Paragraph pCity1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("DICity")));
        PdfPCell cell7 = new PdfPCell(pCity1);
        cell7.setBorderColor(COLOR_BLUE);
        cell7.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell7);

        Paragraph pCity2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(dealerInfo.getCity()));
        PdfPCell cell8 = new PdfPCell(pCity2);
        cell8.setBorderColor(COLOR_BLUE);
        cell8.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell8);

        if(country.hasStates()) {
            Paragraph pState1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("DIState")));
            PdfPCell cell9 = new PdfPCell(pState1);
            cell9.setBorderColor(COLOR_BLUE);
            cell9.setBorderWidth(BORDER_WIDTH);
            table.addCell(cell9);

            Paragraph pState2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(dealerInfo.getState()));
            PdfPCell cell10 = new PdfPCell(pState2);
            cell10.setBorderColor(COLOR_BLUE);
            cell10.setBorderWidth(BORDER_WIDTH);
            table.addCell(cell10);
        }

		String addressCodeType;
		// Same rule as in the project table, with DIZip as the ZIP label.
		if (country.getAddressCodeType() == AddressCodeType.ZIP) {
			addressCodeType = "DIZip";
		} else {
			addressCodeType = "OFPostalCode";
		}

        Paragraph pZip1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey(addressCodeType)));
        PdfPCell cell11 = new PdfPCell(pZip1);
        cell11.setBorderColor(COLOR_BLUE);
        cell11.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell11);

        Paragraph pZip2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(dealerInfo.getZip()));
        PdfPCell cell12 = new PdfPCell(pZip2);
        cell12.setBorderColor(COLOR_BLUE);
        cell12.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell12);

        Paragraph pPhone1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("DIPhoneNumber")));
        PdfPCell cell13 = new PdfPCell(pPhone1);
        cell13.setBorderColor(COLOR_BLUE);
        cell13.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell13);

        Paragraph pPhone2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(dealerInfo.getContactNumber()));
        PdfPCell cell14 = new PdfPCell(pPhone2);
        cell14.setBorderColor(COLOR_BLUE);
        cell14.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell14);

        Paragraph pEmail1 = new Paragraph(BLUE_LITTLE_SELECTOR.process(pdfProxy.getPdfStringByKey("DIEmail")));
        PdfPCell cell15 = new PdfPCell(pEmail1);
        cell15.setBorderColor(COLOR_BLUE);
        cell15.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell15);

        Paragraph pEmail2 = new Paragraph(BLUE_LITTLE_SELECTOR.process(dealerInfo.getContactEmail()));
        PdfPCell cell16 = new PdfPCell(pEmail2);
        cell16.setBorderColor(COLOR_BLUE);
        cell16.setBorderWidth(BORDER_WIDTH);
        table.addCell(cell16);
    }

    /**
     * Writes one three-cell row per window, in room and window order: room name, film title and
     * window price. Rows alternate between light blue and white, and each room's first window
     * starts again on light blue.
     */
    private void fill3RowsTable(PdfPTable table) {

        List<Room> rooms = project.getRooms();
        for (Room room : rooms) {
            int numOfWindows = 0;
            for (Window window : room.getWindows()) {
            	BaseColor cellsBgColor = (numOfWindows % 2 == 0) ? COLOR_BG_BLUE : BaseColor.WHITE;

                // The film title gets the family name in parentheses when the family is found, for
                // example "Name (Family)".
                Film film = productProxy.getFilm(window.getFilmId());

            	String title = film.getName();
            	Family family = productProxy.getFamilyById(film.getServerFamilyId());
            	if(family !=null) {
            		title = String.format(Locale.getDefault(),"%s (%s)", title, family.getName());
            	}

            	PdfPCell roomNameCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(room.getName()));
                roomNameCell.setBackgroundColor(cellsBgColor);
                roomNameCell.setBorderColor(COLOR_BLUE);
                roomNameCell.setBorderWidth(BORDER_WIDTH);
                table.addCell(roomNameCell);

                PdfPCell producNameCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(title));
                producNameCell.setBackgroundColor(cellsBgColor);
                producNameCell.setBorderColor(COLOR_BLUE);
                producNameCell.setBorderWidth(BORDER_WIDTH);
                table.addCell(producNameCell);

                // The price comes from PriceHelper, using this generator's pricing options and the
                // film price from getFilmPrice.
                float price = calculateWindowPrice(window); 

                PdfPCell currencyCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(currencySign + Settings.DECIMAL_FORMAT.format(price)));
                currencyCell.setBackgroundColor(cellsBgColor);
                currencyCell.setBorderColor(COLOR_BLUE);
                currencyCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                currencyCell.setBorderWidth(BORDER_WIDTH);
                table.addCell(currencyCell);

				++numOfWindows;
			}
        }
    }

    /**
     * Writes one row per window: room, height, width, count, area (FULL format only), product,
     * unit price and window total, matching the header built in create7or8RowsTable. Row striping
     * restarts at each room, as in fill3RowsTable.
     */
    private void fill7or8RowsTable(PdfPTable table) {
    	
        List<Room> rooms = project.getRooms();
        for (Room room : rooms) {
            int numOfWindows = 0;
            for (Window window : room.getWindows()) {
                BaseColor cellsBgColor = (numOfWindows % 2 == 0) ? COLOR_BG_BLUE : BaseColor.WHITE;

                long filmId = window.getFilmId();
                Film film = productProxy.getFilm(filmId);
                // For archival projects, the fetched film's price is replaced with the price
                // stored for this project, so the unit price cell shows the archived value.
                if (project.isArchival()) {
                	long projectId = project.getId().longValue();
                    film.setPrice(projectProxy.getArchivalFilmPrice(projectId, filmId));
                }

            	String title = film.getName();
            	Family family = productProxy.getFamilyById(film.getServerFamilyId());
            	if(family !=null) {
            		title = String.format(Locale.getDefault(),"%s (%s)", title, family.getName());
            	}

            	PdfPCell roomNameCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(room.getName()));
                roomNameCell.setBackgroundColor(cellsBgColor);
                roomNameCell.setBorderColor(COLOR_BLUE);
                roomNameCell.setBorderWidth(BORDER_WIDTH);
                table.addCell(roomNameCell);

                // Dimensions are converted for the unit setting. INCH values print with decimals
                // and other units without, using the formats from Settings.
                float heightInches = Settings.getValueInchOrMm(measurementUnits, window.getHeight()); 
                float widthInches = Settings.getValueInchOrMm(measurementUnits, window.getWidth());

                String heightStr;
				String widthStr;
				if (measurementUnits == MeasurementUnits.INCH) {
					heightStr = Settings.DECIMAL_FORMAT.format(heightInches);
					widthStr = Settings.DECIMAL_FORMAT.format(widthInches);
				} else {
					heightStr = Settings.WITHOUT_DECIMAL_FORMAT.format(heightInches);
					widthStr = Settings.WITHOUT_DECIMAL_FORMAT.format(widthInches);
				}
                PdfPCell heightCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(heightStr));
            	heightCell.setBackgroundColor(cellsBgColor);
            	heightCell.setBorderColor(COLOR_BLUE);
            	heightCell.setBorderWidth(BORDER_WIDTH);
            	table.addCell(heightCell);

            	PdfPCell widthCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(widthStr));
            	widthCell.setBackgroundColor(cellsBgColor);
            	widthCell.setBorderColor(COLOR_BLUE);
            	widthCell.setBorderWidth(BORDER_WIDTH);
            	table.addCell(widthCell);

            	PdfPCell quantityCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(Settings.DECIMAL_FORMAT.format(window.getQuantity())));
                quantityCell.setBackgroundColor(cellsBgColor);
                quantityCell.setBorderColor(COLOR_BLUE);
                quantityCell.setBorderWidth(BORDER_WIDTH);
                table.addCell(quantityCell);

				if(proposalFormat == ProposalFormat.FULL) {
					// calculateSQ gives square feet, which getValueFt2OrM2 converts for the unit
					// setting before formatting.
					PdfPCell sqftCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(Settings.DECIMAL_FORMAT.format(Settings.getValueFt2OrM2(measurementUnits, calculateSQ(window)))));
					sqftCell.setBackgroundColor(cellsBgColor);
					sqftCell.setBorderColor(COLOR_BLUE);
					sqftCell.setBorderWidth(BORDER_WIDTH);
					table.addCell(sqftCell);
				}

                PdfPCell producNameCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(title));
                producNameCell.setBackgroundColor(cellsBgColor);
                producNameCell.setBorderColor(COLOR_BLUE);
                producNameCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                producNameCell.setBorderWidth(BORDER_WIDTH);
                table.addCell(producNameCell);

                // The unit price is the film price from getFilmPrice, converted per square foot or
                // square metre according to the unit setting.
                PdfPCell unitPriceCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(currencySign + Settings.DECIMAL_FORMAT.format(Settings.getPriceFt2OrM2(measurementUnits, getFilmPrice(film.getId().longValue())))));
                unitPriceCell.setBackgroundColor(cellsBgColor);
                unitPriceCell.setBorderColor(COLOR_BLUE);
                unitPriceCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                unitPriceCell.setBorderWidth(BORDER_WIDTH);
                table.addCell(unitPriceCell);
                
                // The total is recomputed through calculateWindowPrice, the same path
                // calculateTotal sums, so row totals and the cost summary agree.
                PdfPCell currencyCell = new PdfPCell(BLUE_LITTLE_SELECTOR.process(currencySign + Settings.DECIMAL_FORMAT.format(calculateWindowPrice(window))));
                currencyCell.setBackgroundColor(cellsBgColor);
                currencyCell.setBorderColor(COLOR_BLUE);
                currencyCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                currencyCell.setBorderWidth(BORDER_WIDTH);
                table.addCell(currencyCell);

				++numOfWindows;
			}
        }
    }

    /**
     * Computes the amounts in dependency order and writes the summary rows. Each row has three
     * cells: the total-area label in FULL or a blank cell in other formats, then a label and an
     * amount; each optional row starts with a blank cell. Example: a total of 1000 with a 10%
     * discount gives 100 off, 8% tax on 900 gives 72, the subtotal is 972, and scaffolding of 50
     * makes the grand total 1022.
     */
    private void fillCostInfo(PdfPTable table) {
        double total = calculateTotal();
        // The discount is computed before the tax because tax is charged on the discounted amount.
        double discount = calculateDiscount(total);
        double tax = calculateTax(total, discount);
        double subTotal = calculateSubTotal(total, discount, tax);
        double scaffolding = project.getScafolding();

        double grandTotal = calculateGrandTotal(subTotal, scaffolding);

        // Only FULL shows the total area, in square feet for INCH and square metres otherwise, in
        // the first cell of the Total row.
        if(proposalFormat == ProposalFormat.FULL) {
			double totalSq = Settings.getValueFt2OrM2(measurementUnits, calculateTotalSQ());

			String totalSqLabelKey;
			if (MeasurementUnits.INCH.equals(measurementUnits)) {
				totalSqLabelKey = "TotalSqft";
			} else {
				totalSqLabelKey = "totalSqm";
			}
			Phrase sqPhr = BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey(totalSqLabelKey) + " " + Settings.DECIMAL_FORMAT.format(totalSq));
			PdfPCell c2 = new PdfPCell(sqPhr);
			c2.setBorder(Rectangle.NO_BORDER);
			c2.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(c2);
		}
		else {
			addNullRow(table, 1, 0);
		}

        Phrase totalPhr1 = BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("Total"));
        PdfPCell cell1 = new PdfPCell(totalPhr1);
        cell1.setBorder(Rectangle.NO_BORDER);
        cell1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell1);
        
        Phrase currencyPhr22 = BLUE_LITTLE_BOLD_SELECTOR.process(currencySign + Settings.DECIMAL_FORMAT.format(total));
        PdfPCell cell2 = new PdfPCell(currencyPhr22);
        cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell2.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell2);

        if(project.hasDiscount()) {

			// A percent discount appends its value to the label, for example "10.0%"; a fixed
			// discount shows only the label.
			String discountStr = project.getDiscountPercentFloat() > 0 ? project.getDiscountPercentFloat() + "%" : "";

			addNullRow(table, 1, 0);
			Phrase discountPhr1 = BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("Discount") + " " + discountStr);
			PdfPCell cell3 = new PdfPCell(discountPhr1);
			cell3.setBorder(Rectangle.NO_BORDER);
			cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell3);

			Phrase discountPhr2 = BLUE_LITTLE_BOLD_SELECTOR.process(currencySign + Settings.DECIMAL_FORMAT.format(discount));
			PdfPCell cell4 = new PdfPCell(discountPhr2);
			cell4.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell4.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell4);
		}

        if(project.hasTax()) {

			String taxStr = (project.getTaxPercentFloat() > 0 ) ? (project.getTaxPercentFloat() + "%") : "";

			addNullRow(table, 1, 0);
			Phrase taxPhr1 = BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("Tax") + " " + taxStr);
			PdfPCell taxCell1 = new PdfPCell(taxPhr1);
			taxCell1.setBorder(Rectangle.NO_BORDER);
			taxCell1.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(taxCell1);

			Phrase taxPhr2 = BLUE_LITTLE_BOLD_SELECTOR.process(currencySign + Settings.DECIMAL_FORMAT.format(tax));
			PdfPCell taxCell2 = new PdfPCell(taxPhr2);
			taxCell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
			taxCell2.setBorder(Rectangle.NO_BORDER);
			table.addCell(taxCell2);
		}

        // When only one of tax or discount applies, the subtotal row is omitted and the grand
        // total follows from the lines already shown.
        if(tax > 0 && discount > 0) {
            addNullRow(table, 1, 0);
            Phrase subTotalTit = BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("SubTotal"));
            PdfPCell valuesCell1 = new PdfPCell(subTotalTit);
            valuesCell1.setHorizontalAlignment(Element.ALIGN_RIGHT);
            valuesCell1.setBorder(Rectangle.NO_BORDER);
            table.addCell(valuesCell1);
            Phrase subTotalPhr2 = BLUE_LITTLE_BOLD_SELECTOR.process(currencySign + Settings.DECIMAL_FORMAT.format(subTotal));
            PdfPCell valuesCell2 = new PdfPCell(subTotalPhr2);
            valuesCell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
            valuesCell2.setBorder(Rectangle.NO_BORDER);
            table.addCell(valuesCell2);
        }

        // The scaffolding row appears only when the project has scaffolding, and its amount is
        // taken straight from the project.
        if(project.hasScafolding()) {
			addNullRow(table, 1, 0);
            Phrase scaffoldingPhr1 = BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("ScaffoldingLiftCharge"));
			PdfPCell cell5 = new PdfPCell(scaffoldingPhr1);
			cell5.setBorder(Rectangle.NO_BORDER);
			cell5.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell5);

			Phrase scaffoldingPhr2 = BLUE_LITTLE_BOLD_SELECTOR.process(currencySign + Settings.DECIMAL_FORMAT.format(scaffolding));
			PdfPCell cell6 = new PdfPCell(scaffoldingPhr2);
			cell6.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell6.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell6);
		}
        // The grand total row always appears. The final blank row of three cells spaces the table
        // from the comments box.
        addNullRow(table, 1, 0);
        Phrase grandTotalPhr1 = BLUE_LITTLE_BOLD_SELECTOR.process(pdfProxy.getPdfStringByKey("GrandTotal"));
        PdfPCell cell7 = new PdfPCell(grandTotalPhr1);
        cell7.setBorder(Rectangle.NO_BORDER);
        cell7.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell7);

        Phrase grandTotalPhr2 = BLUE_LITTLE_BOLD_SELECTOR.process(currencySign + Settings.DECIMAL_FORMAT.format(grandTotal));
        PdfPCell cell8 = new PdfPCell(grandTotalPhr2);
        cell8.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell8.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell8);
        addNullRow(table, 3, 0);
    }

    // utility

    private double calculateTax(double total, double discount) {
        // Tax is 0 when the tax flag is off. A positive percent applies to the discounted total,
        // so 8% with a total of 1000 and a discount of 100 gives 72. Otherwise the fixed tax
        // amount is used.
        if(!project.hasTax()) {
            return 0;
        }
        if(project.getTaxPercentFloat() > 0) {
            return (project.getTaxPercentFloat() * (total - discount)) / 100;
        }

        return project.getTaxCurrency();
    }

    /**
     * The discount is 0 when the discount flag is off. A positive percent applies to the total, so
     * 10% of 1000 is 100. Otherwise the fixed discount amount is used.
     */
    private double calculateDiscount(double total) {
        if(!project.hasDiscount()) {
            return 0;
        }
        if(project.getDiscountPercentFloat() > 0) {
            return (project.getDiscountPercentFloat() * total) / 100;
        }
        
        return project.getDiscountCurrency();
    }

	/**
	 * Delegates to PriceHelper with the window, the pricing options and the film price resolved by
	 * getFilmPrice.
	 */
	private float calculateWindowPrice(Window window) {
		return PriceHelper.calculatePrice(window, otherPricing, getFilmPrice(window.getFilmId()));
	}

	/**
	 * Area of all copies of one window: converted width times converted height times quantity. For
	 * example, converted sides of 2 and 3 with a quantity of 4 give 24.
	 */
	private float calculateSQ(Window w) {
		return (Settings.convertInchToFt(w.getWidth()) * Settings.convertInchToFt(w.getHeight()) * w.getQuantity());
	}

	/**
	 * Sum of calculateSQ over every window in every room; it is 0 when there are no windows.
	 */
	private float calculateTotalSQ() {

		float sum = 0;

		for (Room room : project.getRooms()) {
			for (Window window : room.getWindows()) {
				sum += calculateSQ(window);
			}
		}
		return sum;
	}

	/**
	 * Sum of all window prices, accumulated in double; it is 0 for a project without windows.
	 */
	private double calculateTotal() {
		double total = 0;
		for(Room room : project.getRooms()) {
			for (Window window : room.getWindows()) {
				total += (double)calculateWindowPrice(window);
			}
		}
		return total;
	}
    /**
     * Uses the film's own price when it is positive. Otherwise an archival project falls back to
     * the price stored for it, and a non-archival one returns the film's non-positive price
     * unchanged.
     */
    private float getFilmPrice(long filmId) {
        if(productProxy.getFilm(filmId).getPrice() > 0) {
            return productProxy.getFilm(filmId).getPrice();
        }
        if (project.isArchival()) {
        	long projectId = project.getId().longValue();
            return projectProxy.getArchivalFilmPrice(projectId, filmId);
        }
        return productProxy.getFilm(filmId).getPrice();
    }

    /**
     * Adds the given number of newline chunks; zero or a negative number adds none.
     */
    private void addEmptyLines(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(Chunk.NEWLINE);
        }
    }

    /**
     * Adds rowsCount cells, each holding a single space, with the given border flags; a border of
     * 0 hides the borders. Callers pass counts that keep rows aligned, for example 1 before a
     * two-cell cost row.
     */
    private void addNullRow(PdfPTable table, int rowsCount, int border) {
        for(int i = 0; i < rowsCount; i++) {
            PdfPCell nullCell = new PdfPCell(new Phrase(" "));
            nullCell.setBorder(border);
            table.addCell(nullCell);
        }
    }

	/**
	 * Scaffolding is added after tax, so it is neither discounted nor taxed.
	 */
	private double calculateGrandTotal(double subTotal, double scaffoldingTotal) {
		return subTotal + scaffoldingTotal;
	}

	/**
	 * Total less discount plus tax; the discount must already be subtracted from the amount the
	 * tax was computed on.
	 */
	private double calculateSubTotal(double total, double discount, double tax) {
		return total - discount + tax;
	}
}
