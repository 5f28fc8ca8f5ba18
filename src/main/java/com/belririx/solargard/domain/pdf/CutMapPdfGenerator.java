/*
 * Builds an A4 PDF report of cut maps and window groups from a mixed list of data items and writes
 * it to a file, returning the file path or null on failure. generatePdf picks the output directory
 * and opens the stream, createDocument sets the margins and a footer page event carrying the logo,
 * and addContent adds a caption, one block per cut map, then one block per group. Each cut map
 * block holds a scaled vector preview built from nested PdfTemplates: window rectangles, dimension
 * arrows and rotated size labels. The font selectors are built once in the constructor and shared
 * by all drawing code. The measurement unit is read from Settings at each formatting step, so
 * output follows the setting in force during the call.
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
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.domain.cutmap.CutMapWindow;
import com.belririx.solargard.domain.cutmap.WindowData;
import com.belririx.solargard.domain.cutmap.WindowGroup;
import com.belririx.solargard.domain.vo.CutMapDataItem;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.utils.L;
import com.belririx.solargard.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each generatePdf call creates its own Document and PdfWriter and only reads the fields, so one
 * instance can produce several files in turn.
 */
public class CutMapPdfGenerator {

    /**
     * Shared blue used for all text, underline rules, and dimension arrows and their arrowheads.
     */
    private final BaseColor COLOR_BLUE = new BaseColor(0.27f, 0.39f, 0.56f, 1.0f);
    /**
     * Fill colour of each window rectangle inside a cut map preview.
     */
    private final BaseColor WINDOW_BG_COLOR = new BaseColor(230, 230, 230);
    /**
     * Border colour of each window rectangle.
     */
    private final BaseColor WINDOW_BORDER_COLOR = new BaseColor(180, 180, 180);
    /**
     * Fill of the whole cut map area, drawn underneath the windows.
     */
    private final BaseColor PREVIEW_BG_COLOR = new BaseColor(250, 250, 250);
    /**
     * Border of the cut map area.
     */
    private final BaseColor PREVIEW_BORDER_COLOR = new BaseColor(240, 240, 240);

    private final float DOCUMENT_HORIZONTAL_MARGIN = 15;
    private final float DOCUMENT_TOP_MARGIN = 30;
    /**
     * Side length of each arrowhead, and also the height of the template that holds the horizontal
     * width arrow.
     */
    private final float TRIANGLE_SIDE = 5;
    /**
     * Gap between the cut map and its size labels; also the height of the band under the map where
     * the width arrow is placed.
     */
    private final float PREVIEW_SIZES_PADDING = 15;
    private final float LOGO_WIDTH = 100;
    private final float LOGO_HEIGHT = 85;

    /**
     * With A4 at 842 points high this gives 842/2 - 30 - 85 - 75 = 231 points, so a preview fits
     * in the upper half of a page after the margin, the logo and a reserve.
     */
    private final float CUT_MAP_PREVIEW_MAX_HEIGHT = PageSize.A4.getHeight()/2 - DOCUMENT_TOP_MARGIN - LOGO_HEIGHT - 75;
    /**
     * With A4 at 595 points wide this gives 595 - 30 = 565 points.
     */
    private final float CUT_MAP_PREVIEW_MAX_WIDTH = PageSize.A4.getWidth() - DOCUMENT_TOP_MARGIN;

    /**
     * Source of all fixed PDF text, fetched by key such as "CMWidth" or "CMGroup".
     */
    private final RegionProxy mRegionProxy;

    /**
     * Each selector holds a primary font and a fallback font. FontSelector.process splits a string
     * into chunks, using for each character the first added font that has a glyph for it, so the
     * fallback covers characters the primary lacks.
     */
    private FontSelector TITLE_SELECTOR = new FontSelector();
    private FontSelector SIZES_SELECTOR = new FontSelector();
    private FontSelector WINDOW_TABLE_NAME_SELECTOR = new FontSelector();
    private FontSelector FILM_NAME_CUTMAP_SELECTOR = new FontSelector();
    private FontSelector BLUE_LITTLE_SELECTOR = new FontSelector();
    private FontSelector BLUE_LITTLE_BOLD_SELECTOR = new FontSelector();

    @NonNull
    private Context mContext;

    /**
     * Stores the application context rather than the one passed in, so the generator does not keep
     * the caller's context alive. The selectors must be filled before any drawing, which is why
     * they are built here.
     */
    public CutMapPdfGenerator(@NonNull final Context context) {
        mRegionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        mContext = context.getApplicationContext();
        generateFontSelectors();
    }

    /**
     * Starts every font as Helvetica, then replaces all twelve with embedded DroidSans and
     * DroidSansFallback fonts in Identity-H encoding. The replacement happens only after both
     * createFont calls succeed, so one failing file leaves the whole Helvetica set in place. The
     * finally block adds whichever set is current, which guarantees every selector has fonts.
     */
    @SuppressWarnings("NullableProblems")
    private void generateFontSelectors() {
        Font titleFont = new Font(Font.FontFamily.HELVETICA, 30, Font.BOLD, COLOR_BLUE);
        Font titleDefaultFallbackFont = new Font(Font.FontFamily.HELVETICA, 30, Font.BOLD, COLOR_BLUE);

        Font sizesFont = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL, COLOR_BLUE);
        Font sizesDefaultFallbackFont = new Font(Font.FontFamily.HELVETICA, 14, Font.NORMAL, COLOR_BLUE);

        Font windowTableNameFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD, COLOR_BLUE);
        Font windowTableNameDefaultFallbackFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD, COLOR_BLUE);

        Font filmNameCutmapFont = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, COLOR_BLUE);
        Font filmNameCutmapDefaultFallbackFont = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD, COLOR_BLUE);

        Font blueLittleFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, COLOR_BLUE);
        Font blueLittleDefaultFallbackFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, COLOR_BLUE);

        Font blueLittleBoldFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, COLOR_BLUE);
        Font blueLittleBoldDefaultFallbackFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, COLOR_BLUE);

        try {
            BaseFont droidSansFont = BaseFont.createFont("assets/fonts/DroidSans.ttf", "Identity-H", true);
            BaseFont droidSansFallback = BaseFont.createFont("assets/fonts/DroidSansFallback.ttf", "Identity-H", true);

            titleFont = new Font(droidSansFont, 30, Font.BOLD, COLOR_BLUE);
            titleDefaultFallbackFont = new Font(droidSansFallback, 30, Font.BOLD, COLOR_BLUE);

            sizesFont = new Font(droidSansFont, 14, Font.NORMAL, COLOR_BLUE);
            sizesDefaultFallbackFont = new Font(droidSansFallback, 14, Font.NORMAL, COLOR_BLUE);

            windowTableNameFont = new Font(droidSansFont, 16, Font.BOLD, COLOR_BLUE);
            windowTableNameDefaultFallbackFont = new Font(droidSansFallback, 16, Font.BOLD, COLOR_BLUE);

            filmNameCutmapFont = new Font(droidSansFont, 20, Font.BOLD, COLOR_BLUE);
            filmNameCutmapDefaultFallbackFont = new Font(droidSansFallback, 20, Font.BOLD, COLOR_BLUE);

            blueLittleFont = new Font(droidSansFont, 10, Font.NORMAL, COLOR_BLUE);
            blueLittleDefaultFallbackFont = new Font(droidSansFallback, 10, Font.NORMAL, COLOR_BLUE);

            blueLittleBoldFont = new Font(droidSansFont, 10, Font.BOLD, COLOR_BLUE);
            blueLittleBoldDefaultFallbackFont = new Font(droidSansFallback, 10, Font.BOLD, COLOR_BLUE);
        } catch (DocumentException | IOException e) {
            L.e(e.toString());
        } finally {
            TITLE_SELECTOR.addFont(titleFont);
            TITLE_SELECTOR.addFont(titleDefaultFallbackFont);

            SIZES_SELECTOR.addFont(sizesFont);
            SIZES_SELECTOR.addFont(sizesDefaultFallbackFont);

            WINDOW_TABLE_NAME_SELECTOR.addFont(windowTableNameFont);
            WINDOW_TABLE_NAME_SELECTOR.addFont(windowTableNameDefaultFallbackFont);

            FILM_NAME_CUTMAP_SELECTOR.addFont(filmNameCutmapFont);
            FILM_NAME_CUTMAP_SELECTOR.addFont(filmNameCutmapDefaultFallbackFont);

            BLUE_LITTLE_SELECTOR.addFont(blueLittleFont);
            BLUE_LITTLE_SELECTOR.addFont(blueLittleDefaultFallbackFont);

            BLUE_LITTLE_BOLD_SELECTOR.addFont(blueLittleBoldFont);
            BLUE_LITTLE_BOLD_SELECTOR.addFont(blueLittleBoldDefaultFallbackFont);
        }
    }

    /**
     * Returns the absolute path of the written file, or null when creating the file or the PDF
     * throws. Any earlier file with the same name is removed first.
     */
    @Nullable
    public String generatePdf(@NonNull final String filename, @NonNull final List<CutMapDataItem> dataItems) {
        String resultFilePath = null;
        try {

            File cacheDir;
            // Uses a hidden folder on external storage when it is mounted; otherwise uses the
            // app's private cache directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir = new File(Environment.getExternalStorageDirectory() + "//.solargard/pdf/");
            } else {
                cacheDir = mContext.getCacheDir();
            }
            //noinspection ResultOfMethodCallIgnored
            cacheDir.mkdirs();
            // The returned path and outputFile name the same file, so the delete below affects the
            // file that is then written.
            String path = cacheDir.getAbsolutePath() + "/" + filename + ".pdf";
            resultFilePath = path;
            File outputFile = new File(cacheDir, filename + ".pdf");
            if (outputFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                outputFile.delete();
            }
            // Try-with-resources closes the stream only after createDocument has already closed
            // the document and flushed the PDF into it.
            try (FileOutputStream outputStream = new FileOutputStream(path)) {
                Document document = createDocument(outputStream, dataItems);
                if (document == null) {
                    resultFilePath = null;
                }
            }
        } catch (FileNotFoundException | DocumentException | MalformedURLException e) {
            resultFilePath = null;
            L.e(e.getMessage());
        } catch (IOException e) {
            resultFilePath = null;
            L.e(e.getMessage());
        }
        return resultFilePath;
    }

    /**
     * The writer must be bound to the document before open, and the margins and page event must be
     * set before open, so that the first page already uses them. Closing the document here
     * finishes the PDF in the stream.
     */
    private Document createDocument(@NonNull final FileOutputStream outputStream, @NonNull final List<CutMapDataItem> dataItems) throws DocumentException, IOException {
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, outputStream);

        // The logo is loaded first because its image height becomes the bottom margin, which
        // reserves room for the footer.
        Image solarLogo = getSolarLogo(document);
        document.setMargins(DOCUMENT_HORIZONTAL_MARGIN, DOCUMENT_HORIZONTAL_MARGIN, DOCUMENT_TOP_MARGIN, solarLogo.getHeight());

        // The same Image object is handed to the footer event registered on the writer.
        TableFooter tableFooter = new TableFooter(solarLogo);
        writer.setPageEvent(tableFooter);

        document.open();
        fillDocument(document, writer, dataItems);
        document.close();

        return document;
    }

    /**
     * Reads pdf_logo.png from the app assets, scales it to 100 x 85 points and pins it to the
     * lower right corner, using the document's right and bottom edges at the time of the call.
     * Returns null if reading or decoding fails.
     */
    private Image getSolarLogo(final Document document) {
        Image logo = null;
        try (InputStream logoIs = mContext.getAssets().open("pdf_logo.png")) {
            byte[] logoByteArray = StreamUtils.toByteArray(logoIs);
            logo = Image.getInstance(logoByteArray);
            logo.scaleAbsolute(LOGO_WIDTH, LOGO_HEIGHT);
            logo.setAbsolutePosition(document.right() - LOGO_WIDTH, document.bottom());
        } catch (IOException | DocumentException e) {
            e.printStackTrace();
        }

        return logo;
    }

    private void fillDocument(@NonNull final Document document, @NonNull final PdfWriter pdfWriter, @NonNull final List<CutMapDataItem> dataItems) throws DocumentException, IOException {
        addMetaData(document);
        addContent(document, pdfWriter, dataItems);
    }

    private void addMetaData(final Document document) {
        document.addTitle("Solar Gard");
        document.addSubject("Using My Solar Gard Android");
        document.addKeywords("Solar Gard, Android");
    }

    /**
     * Content order is caption, all cut maps, then all groups with their windows. The items are
     * split by runtime class, keeping each kind in its original list order.
     */
    private void addContent(final Document document, final PdfWriter writer, final List<CutMapDataItem> dataItems) throws DocumentException, IOException {
        Paragraph mapCaption = createCaptionParagraph();
        document.add(mapCaption);
        document.add(createCutMapsParagraph(writer, filter(CutMapDataItem.CutMap.class, dataItems)));
        document.add(createWindowsParagraph(filter(CutMapDataItem.Group.class, dataItems), filter(CutMapDataItem.Window.class, dataItems)));
    }

    @NonNull
    private Paragraph createCaptionParagraph() throws DocumentException {
        Phrase captionPhrase = TITLE_SELECTOR.process(
                mRegionProxy.getPdfStringByKey("CMSolarGardCutMap"));
        Paragraph mapCaption = new Paragraph(captionPhrase);
        mapCaption.setSpacingAfter(20f);
        return mapCaption;
    }

    /**
     * Puts one full-width single-column table per group inside an outer table. Each group table
     * holds an underlined title cell and a cell containing the two-column window grid. An empty
     * group list gives an empty outer table.
     */
    private Paragraph createWindowsParagraph(final List<CutMapDataItem.Group> groupDataItems, final List<CutMapDataItem.Window> windowDataItems) {
        PdfPTable groupTable = new PdfPTable(new float[]{1f});
        groupTable.setWidthPercentage(100);
        groupTable.setHorizontalAlignment(Element.ALIGN_LEFT);

        // The unit is read once here and passed to every window in every group.
        MeasurementUnits measurementUnits = Settings.getMeasurementUnits();
        for (CutMapDataItem.Group groupDataItem : groupDataItems) {
            PdfPTable table = new PdfPTable(new float[]{1f});
            table.setWidthPercentage(100);
            table.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.setSpacingAfter(10f);
            // Produces the group label followed by the group number, for example label "Group" and
            // number 3 give "Group 3".
            Phrase title = FILM_NAME_CUTMAP_SELECTOR.process(
                    String.format(Locale.getDefault(), "%s %d", mRegionProxy.getPdfStringByKey("CMGroup"), groupDataItem.group.getNumber()));
            PdfPCell titleCell = new PdfPCell(title);
            titleCell.setBorderColor(COLOR_BLUE);
            titleCell.setBorder(Rectangle.BOTTOM);
            titleCell.setBorderWidthBottom(1f);
            titleCell.setPaddingBottom(7f);
            table.addCell(titleCell);
            // Only windows whose ids appear in this group's window data are listed, in the group's
            // order.
            List<CutMapDataItem.Window> windowsInGroup = filterWindowsFor(groupDataItem.group, windowDataItems);
            table.addCell(createNoBorderCell(createWindowsTable(windowsInGroup, measurementUnits)));
            groupTable.addCell(createNoBorderCell(table));
        }
        Paragraph paragraph = new Paragraph();
        paragraph.add(groupTable);
        paragraph.setSpacingBefore(5f);
        return paragraph;
    }

    /**
     * For each window data entry in the group, scans all window items and keeps those with the
     * same id. The result follows the group's order. A repeated id, or several items sharing one
     * id, gives repeated entries. An id with no match is skipped.
     */
    private List<CutMapDataItem.Window> filterWindowsFor(@NonNull final WindowGroup windowGroup, @NonNull final  List<CutMapDataItem.Window> allWindows){
        ArrayList<CutMapDataItem.Window> filteredList = new ArrayList<>();
        for(WindowData windowData : windowGroup.getWindowDataList()){
            long windowId = windowData.getWindowId();
            for(CutMapDataItem.Window window : allWindows){
                if(window.window.getId() == windowId){
                    filteredList.add(window);
                }
            }
        }

        return filteredList;
    }

    @NonNull
    private PdfPTable createWindowsTable(@NonNull final List<CutMapDataItem.Window> windows, @NonNull final MeasurementUnits measurementUnits) {
        PdfPTable windowsTable = new PdfPTable(new float[]{1f, 1f});
        windowsTable.setWidthPercentage(100);
        windowsTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        for (int i = 0; i < windows.size(); i++) {
            PdfPCell cellWindow = new PdfPCell();
            cellWindow.setBorder(Rectangle.NO_BORDER);
            cellWindow.setPaddingTop(5);
            // Even indexes are the left column and get 10 points of right padding as a gutter; odd
            // indexes sit at the right edge with none.
            cellWindow.setPaddingRight(i % 2 == 1 ? 0 : 10);
            CutMapDataItem.Window windowItem = windows.get(i);
            Paragraph paragraph = new Paragraph();
            String windowName = windowItem.namePDF;
            Window window = windowItem.window;
            addWindowName(paragraph, windowName);
            PdfPTable table = new PdfPTable(new float[]{3, 6});
            table.setWidthPercentage(100);
            table.setHorizontalAlignment(Element.ALIGN_LEFT);
            addWindowFilmName(table, windowItem.film.getName());
            // The quantity is cast to int, so any fractional part is dropped; for example 2.7 is
            // shown as 2.
            addWindowNumber(table, (int) window.getQuantity());
            addWidth(table, getMeasureStringInchMm(Settings.getValueInchOrMm(measurementUnits, window.getWidth())));
            addHeight(table, getMeasureStringInchMm(Settings.getValueInchOrMm(measurementUnits, window.getHeight())));

            paragraph.add(table);
            cellWindow.addElement(paragraph);
            windowsTable.addCell(cellWindow);
        }

        // iText leaves out an unfinished last row, so an odd count needs this empty cell or the
        // last window would not appear. For example, 3 windows give 4 cells.
        if (windows.size() % 2 == 1) {
            PdfPCell cellWithoutWindow = new PdfPCell();
            cellWithoutWindow.setBorder(Rectangle.NO_BORDER);
            windowsTable.addCell(cellWithoutWindow);
        }
        return windowsTable;
    }

    /**
     * Wraps the name in a one-cell table so it gets a 1-point blue bottom rule, the same style
     * used for group and film titles.
     */
    private void addWindowName(@NonNull final Paragraph paragraph, @NonNull final String windowName) {
        PdfPTable table = new PdfPTable(new float[]{1});
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
        PdfPCell cell = new PdfPCell(WINDOW_TABLE_NAME_SELECTOR.process(windowName));
        cell.setBorderColor(COLOR_BLUE);
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderWidthBottom(1f);
        cell.setPaddingBottom(7f);
        table.addCell(cell);

        paragraph.add(table);
    }

    /**
     * Adds one row to the 3:6 table: a normal-weight label from the region proxy, then a bold
     * value. The other add methods below follow the same two-cell pattern.
     */
    private void addWindowFilmName(@NonNull final PdfPTable table, @NonNull final String windowFilmName) {
        PdfPCell fpcTextCell = createNoBorderCell(BLUE_LITTLE_SELECTOR.process(mRegionProxy.getPdfStringByKey("CMFilmName")));
        table.addCell(fpcTextCell);

        PdfPCell fpcNumCell = createNoBorderCell(BLUE_LITTLE_BOLD_SELECTOR.process(windowFilmName));
        table.addCell(fpcNumCell);
    }

    /**
     * The label is fetched with the "CMNumWindows" key and the count is shown in bold.
     */
    private void addWindowNumber(@NonNull final PdfPTable table, final int windowNumber) {
        PdfPCell fpcTextCell = createNoBorderCell(BLUE_LITTLE_SELECTOR.process(mRegionProxy.getPdfStringByKey("CMNumWindows")));
        table.addCell(fpcTextCell);

        PdfPCell fpcNumCell = createNoBorderCell(BLUE_LITTLE_BOLD_SELECTOR.process(String.valueOf(windowNumber)));
        table.addCell(fpcNumCell);
    }

    /**
     * Receives a width that is already formatted with its unit.
     */
    private void addWidth(@NonNull final PdfPTable table, @NonNull final String width) {
        PdfPCell fpcTextCell = createNoBorderCell(BLUE_LITTLE_SELECTOR.process(mRegionProxy.getPdfStringByKey("CMWidth")));
        table.addCell(fpcTextCell);

        PdfPCell fpcNumCell = createNoBorderCell(BLUE_LITTLE_BOLD_SELECTOR.process(String.valueOf(width)));
        table.addCell(fpcNumCell);
    }

    /**
     * Receives a height that is already formatted with its unit.
     */
    private void addHeight(@NonNull final PdfPTable table, @NonNull final String height) {
        PdfPCell fpcTextCell = createNoBorderCell(BLUE_LITTLE_SELECTOR.process(mRegionProxy.getPdfStringByKey("CMHeight")));
        table.addCell(fpcTextCell);

        PdfPCell fpcNumCell = createNoBorderCell(BLUE_LITTLE_BOLD_SELECTOR.process(String.valueOf(height)));
        table.addCell(fpcNumCell);
    }

    /**
     * Builds one single-column table per cut map, with the caption cell on top and the preview
     * cell below it. An empty list gives an empty paragraph.
     */
    private Paragraph createCutMapsParagraph(@NonNull final PdfWriter writer, @NonNull final List<CutMapDataItem.CutMap> cutMaps) throws DocumentException, IOException {
        Paragraph paragraph = new Paragraph();

        for (CutMapDataItem.CutMap cutMapItem : cutMaps) {
            Film film = cutMapItem.film;
            CutMap cutMap = cutMapItem.cutMap;
            PdfPTable mapTable = new PdfPTable(new float[]{1});
            mapTable.setWidthPercentage(100);
            mapTable.setHorizontalAlignment(Element.ALIGN_CENTER);
            // Asks iText to move the whole table to the next page rather than split the caption
            // from its preview.
            mapTable.setKeepTogether(true);

            PdfPCell cutMapName = createCutMapCaption(cutMap.getWidth(), film.getName());
            PdfPCell cutMapPreview = createCutMapPreview(writer, cutMap);
            mapTable.addCell(cutMapName);
            mapTable.addCell(cutMapPreview);
            paragraph.add(mapTable);
        }

        return paragraph;
    }

    @NonNull
    private PdfPCell createCutMapPreview(final PdfWriter writer, final CutMap cutMap) throws DocumentException, IOException {
        PdfTemplate cutMapPreviewWithDimensions = createPreview(writer, cutMap);
        PdfPCell cutMapPreviewCell = new PdfPCell(Image.getInstance(cutMapPreviewWithDimensions));
        cutMapPreviewCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cutMapPreviewCell.setBorder(Rectangle.NO_BORDER);
        return cutMapPreviewCell;
    }

    @NonNull
    private PdfTemplate createPreview(@NonNull final PdfWriter writer, @NonNull final CutMap cutMap) throws DocumentException, IOException {
        PdfContentByte cb = writer.getDirectContent();

        String widthStr = getMeasureStringFeetM(cutMap.getWidth());
        String heightStr = getMeasureStringInchMmInteger(cutMap.getHeight());

        // The space kept for a label is the size font's size plus the padding; for a 14-point font
        // that is 14 + 15 = 29 points.
        float sizesPadding = getPhraseFont(SIZES_SELECTOR.process("a")).getCalculatedSize() + PREVIEW_SIZES_PADDING;
        float ratio = calculateCutMapRatio(sizesPadding, cutMap);

        PdfTemplate cutMapTemplate = createCutMapTemplate(cb, cutMap, ratio);

        // The preview is wider than the map by sizesPadding, for the height arrow column, and
        // taller by PREVIEW_SIZES_PADDING, for the width arrow band.
        PdfTemplate previewTemplateWithoutWidth = createPreviewWithoutWidthTemplate(cb, cutMapTemplate, sizesPadding);
        // Its width works out to exactly the map width: (mapW + fontSize + 15) - 15 - fontSize =
        // mapW.
        PdfTemplate cutMapWidthTemplate = createWidthTemplate(previewTemplateWithoutWidth);
        PdfTemplate cutMapHeightTemplate = createHeightTemplate(cutMapTemplate);

        // The background is drawn before any window, so the windows appear on top of it.
        Rectangle cutMapBg = createCutMapBg(cutMapTemplate);
        cutMapTemplate.rectangle(cutMapBg);

        // Fill and stroke are set first because the arrow drawing only builds paths and fills or
        // strokes them with the current colours.
        cutMapWidthTemplate.setColorFill(COLOR_BLUE);
        cutMapWidthTemplate.setColorStroke(COLOR_BLUE);
        cutMapHeightTemplate.setColorFill(COLOR_BLUE);
        cutMapHeightTemplate.setColorStroke(COLOR_BLUE);

        drawCutMapWidthLine(cutMapWidthTemplate);
        drawCutMapHeightLine(cutMapHeightTemplate);

        Image cutMapTemplateImage = Image.getInstance(cutMapTemplate);
        // Pins the map to the top left of the preview, leaving the PREVIEW_SIZES_PADDING band free
        // below it.
        cutMapTemplateImage.setAbsolutePosition(0, previewTemplateWithoutWidth.getHeight() - cutMapTemplate.getHeight());

        Image cutMapHeightTemplateImage = Image.getInstance(cutMapHeightTemplate);
        // Aligns the height arrow with the right edge and the top of the preview, so it runs
        // alongside the map's full height.
        cutMapHeightTemplateImage.setAbsolutePosition(previewTemplateWithoutWidth.getWidth() - cutMapHeightTemplate.getWidth(), previewTemplateWithoutWidth.getHeight() - cutMapHeightTemplate.getHeight());

        Image cutMapWidthTemplateImage = Image.getInstance(cutMapWidthTemplate);
        cutMapWidthTemplateImage.setAbsolutePosition(0, 0);

        previewTemplateWithoutWidth.addImage(cutMapTemplateImage);
        previewTemplateWithoutWidth.addImage(cutMapHeightTemplateImage);
        previewTemplateWithoutWidth.addImage(cutMapWidthTemplateImage);

        // The windows go into cutMapTemplate even though its Image was already added above,
        // because a template is placed by reference. This must happen before releaseTemplate,
        // because release writes the template out and later drawing on it would be lost.
        for (CutMapWindow window : cutMap.getWindows()) {
            drawWindow(cutMapTemplate, window, ratio);
        }

        writer.releaseTemplate(cutMapTemplate);
        writer.releaseTemplate(previewTemplateWithoutWidth);
        writer.releaseTemplate(cutMapHeightTemplate);
        writer.releaseTemplate(cutMapWidthTemplate);

        // The background height equals the scaled map height, so the height label is centred over
        // at least that length.
        return addCutMapDimensions(previewTemplateWithoutWidth, widthStr, heightStr, sizesPadding, cutMapBg.getHeight());
    }

    /**
     * Returns a new template holding the preview with the width label centred under it and the
     * height label turned upright along its right side. The template grows when a label is longer
     * than the preview.
     */
    private PdfTemplate addCutMapDimensions(@NonNull final PdfTemplate cutMap,
                                            @NonNull final String width,
                                            @NonNull final String height,
                                            final float sizesPadding,
                                            final float topDimensionHeight) throws DocumentException {
        Phrase widthPhrase = SIZES_SELECTOR.process(width);
        // Each text box gets one leading of horizontal slack; its height is the font size plus
        // half a leading.
        float widthTextWidth = new Chunk(width, getPhraseFont(widthPhrase)).getWidthPoint() + widthPhrase.getLeading();
        float widthTextHeight = getPhraseFont(widthPhrase).getCalculatedSize() + widthPhrase.getLeading() / 2;

        Phrase heightPhrase = SIZES_SELECTOR.process(height);
        float heightTextWidth = new Chunk(height, getPhraseFont(heightPhrase)).getWidthPoint() + heightPhrase.getLeading();
        float heightTextHeight = getPhraseFont(heightPhrase).getCalculatedSize() + heightPhrase.getLeading() / 2;

        // The width grows only if the width label plus the label column does not fit. The height
        // is the taller of the preview and the upright height label, plus the band for the width
        // label.
        float fullTemplateWidth = Math.max(cutMap.getWidth(), widthTextWidth + sizesPadding);
        float fullTemplateHeight = Math.max(cutMap.getHeight(), heightTextWidth) + widthTextHeight;
        PdfTemplate fullTemplate = cutMap.createTemplate(fullTemplateWidth, fullTemplateHeight);

        // Leaves out the sizesPadding column on the right, so the width text is centred under the
        // map rather than under the height label.
        PdfTemplate widthTextTemplate = fullTemplate.createTemplate(fullTemplate.getWidth() - sizesPadding, widthTextHeight);
        ColumnText widthText = new ColumnText(widthTextTemplate);
        widthText.setSimpleColumn(0, 0, widthTextTemplate.getWidth(), widthTextTemplate.getHeight());
        widthText.addText(widthPhrase);
        widthText.setAlignment(Element.ALIGN_CENTER);
        widthText.go();

        Image cutMapResized = Image.getInstance(cutMap);
        cutMapResized.setInterpolation(true);
        cutMapResized.scaleAbsolute(cutMap.getWidth(), cutMap.getHeight());
        // Centres the preview horizontally and sets it on top of the width label band.
        cutMapResized.setAbsolutePosition((fullTemplate.getWidth() - cutMap.getWidth()) / 2, widthTextHeight);

        Image widthRotatableImage = Image.getInstance(widthTextTemplate);
        widthRotatableImage.setInterpolation(true);
        widthRotatableImage.scaleAbsolute(widthTextTemplate.getWidth(), widthTextHeight);
        widthRotatableImage.setAbsolutePosition(0, 0);

        fullTemplate.addImage(cutMapResized);
        fullTemplate.addImage(widthRotatableImage);

        // Uses the longer of the label and the map height as the box length. Centring the text
        // inside it then places the label at the middle of the map height.
        PdfTemplate heightRotatableTemplate = fullTemplate.createTemplate(heightTextWidth > topDimensionHeight ? heightTextWidth : topDimensionHeight, heightTextHeight);
        ColumnText heightText = new ColumnText(heightRotatableTemplate);
        heightText.setSimpleColumn(0, 0, heightRotatableTemplate.getWidth(), heightRotatableTemplate.getHeight());
        heightText.addText(heightPhrase);
        heightText.setAlignment(Element.ALIGN_CENTER);
        heightText.go();

        Image heightRotatableImage = Image.getInstance(heightRotatableTemplate);
        // After a quarter turn the box is heightTextHeight wide, so it is pinned that far from the
        // right edge and hangs down from the top by its original width.
        heightRotatableImage.setRotationDegrees(90);
        heightRotatableImage.setAbsolutePosition(fullTemplate.getWidth() - heightTextHeight, fullTemplate.getHeight() - heightRotatableTemplate.getWidth());

        fullTemplate.addImage(heightRotatableImage);
        return fullTemplate;
    }

    private PdfTemplate createPreviewWithoutWidthTemplate(final PdfContentByte cb, final PdfTemplate cutMapTemplate, final float sizesPadding) {
        return cb.createTemplate(cutMapTemplate.getWidth() + sizesPadding, cutMapTemplate.getHeight() + PREVIEW_SIZES_PADDING);
    }

    private PdfTemplate createCutMapTemplate(final PdfContentByte cb, final CutMap cutMap, final float ratio) {
        return cb.createTemplate(cutMap.getWidth() * ratio, cutMap.getHeight() * ratio);
    }

    /**
     * Gives the font of the first chunk, which is what FontSelector used for the first character.
     * For an empty phrase it uses the phrase's own font.
     */
    private Font getPhraseFont(@NonNull final Phrase phrase) {
        return phrase.isEmpty() ? phrase.getFont() : ((Chunk) phrase.get(0)).getFont();
    }

    /**
     * Uses the calculated size of the sizes font, so the subtraction cancels the font size part of
     * sizesPadding in createPreview.
     */
    private PdfTemplate createWidthTemplate(final PdfTemplate previewTemplate) {
        float aHeight = getPhraseFont(SIZES_SELECTOR.process("a")).getCalculatedSize();
        return previewTemplate.createTemplate(previewTemplate.getWidth() - PREVIEW_SIZES_PADDING - aHeight, TRIANGLE_SIDE);
    }

    /**
     * Wide enough for the arrow (TRIANGLE_SIDE) plus one line of size text, and exactly as tall as
     * the map.
     */
    private PdfTemplate createHeightTemplate(final PdfTemplate cutMapTemplate) {
        Phrase aw = SIZES_SELECTOR.process("a");
        float aHeight = getPhraseFont(aw).getCalculatedSize() + aw.getLeading() / 2;
        return cutMapTemplate.createTemplate(aHeight + TRIANGLE_SIDE, cutMapTemplate.getHeight());
    }

    /**
     * In a template 5 points high, draws a left-pointing triangle (0,2.5)-(5,0)-(5,5), a stroked
     * line at y = 2.5 between the arrowheads, and a mirrored right-pointing triangle ending at the
     * right edge.
     */
    private void drawCutMapWidthLine(final PdfTemplate template) throws DocumentException {
        float width = template.getWidth();
        float height = template.getHeight();

        template.moveTo(0, height - (TRIANGLE_SIDE / 2));
        template.lineTo(TRIANGLE_SIDE, height - TRIANGLE_SIDE);
        template.lineTo(TRIANGLE_SIDE, height);
        template.fill();

        template.moveTo(TRIANGLE_SIDE, height - (TRIANGLE_SIDE / 2));
        template.lineTo(width - TRIANGLE_SIDE, height - (TRIANGLE_SIDE / 2));
        template.stroke();

        template.moveTo(width - TRIANGLE_SIDE, height - TRIANGLE_SIDE);
        template.lineTo(width, height - (TRIANGLE_SIDE / 2));
        template.lineTo(width - TRIANGLE_SIDE, height);
        template.fill();
    }

    /**
     * Draws a vertical arrow in the leftmost TRIANGLE_SIDE points: an upward triangle with its tip
     * at the top centre x = 2.5, a stroked line between the two bases, and a downward triangle
     * with its tip at the bottom.
     */
    private void drawCutMapHeightLine(PdfTemplate cutMapHeightTemplate) throws DocumentException {
        cutMapHeightTemplate.moveTo(TRIANGLE_SIDE / 2, cutMapHeightTemplate.getHeight());
        cutMapHeightTemplate.lineTo(TRIANGLE_SIDE, cutMapHeightTemplate.getHeight() - TRIANGLE_SIDE);
        cutMapHeightTemplate.lineTo(0, cutMapHeightTemplate.getHeight() - TRIANGLE_SIDE);
        cutMapHeightTemplate.fill();

        cutMapHeightTemplate.moveTo(TRIANGLE_SIDE / 2, cutMapHeightTemplate.getHeight() - TRIANGLE_SIDE);
        cutMapHeightTemplate.lineTo(TRIANGLE_SIDE / 2, TRIANGLE_SIDE);
        cutMapHeightTemplate.stroke();

        cutMapHeightTemplate.moveTo(TRIANGLE_SIDE / 2, 0);
        cutMapHeightTemplate.lineTo(TRIANGLE_SIDE, TRIANGLE_SIDE);
        cutMapHeightTemplate.lineTo(0, TRIANGLE_SIDE);
        cutMapHeightTemplate.fill();
    }

    /**
     * Fits the map to the width first, then shrinks it if it becomes too tall. Example with
     * padding 29: limits are 536 x 202. A 10000 x 1500 map gets 536/10000 = 0.0536, and 1500 x
     * 0.0536 = 80.4 fits. A 1000 x 3000 map would reach 1608, so it gets 202/3000 ≈ 0.0673
     * instead.
     */
    private float calculateCutMapRatio(final float sizesPadding, final CutMap cutMap) {
        float cutMapWidth = cutMap.getWidth();
        float cutMapHeight = cutMap.getHeight();

        float maxWidth = CUT_MAP_PREVIEW_MAX_WIDTH - sizesPadding;
        float maxHeight = CUT_MAP_PREVIEW_MAX_HEIGHT - sizesPadding;
        float ratio = maxWidth / cutMapWidth;

        if (cutMapHeight * ratio > maxHeight) {
            ratio = maxHeight / cutMapHeight;
        }
        return ratio;
    }

    /**
     * Builds a nested table with the underlined film name, then the required roll length label
     * followed by a number computed from the unscaled map width.
     */
    private PdfPCell createCutMapCaption(final float cutMapWidth, @NonNull final String filmName) {
        PdfPTable table = new PdfPTable(new float[]{1f});
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
        PdfPCell cell = new PdfPCell(FILM_NAME_CUTMAP_SELECTOR.process(filmName));
        cell.setBorderColor(COLOR_BLUE);
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderWidthBottom(1f);
        cell.setPaddingBottom(7f);
        table.addCell(cell);

        Phrase reqRollLengthCaption = new Phrase();
        reqRollLengthCaption.add(BLUE_LITTLE_SELECTOR.process(mRegionProxy.getPdfStringByKey(
                "CMReqRollLength")));
        // The two leading spaces separate the bold number from the normal-weight label inside the
        // single cell.
        reqRollLengthCaption.add(BLUE_LITTLE_BOLD_SELECTOR.process("  " + getRollNumbersString(cutMapWidth)));
        PdfPCell cutMapDimensionsCell = createNoBorderCell(reqRollLengthCaption);
        cutMapDimensionsCell.setPaddingTop(10);
        table.addCell(cutMapDimensionsCell);

        table.setSpacingAfter(16f);
        PdfPCell pdfPCell = new PdfPCell(table);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        return pdfPCell;
    }

    @NonNull
    private Rectangle createCutMapBg(final PdfTemplate cutMapTemplate) {
        final Rectangle cutMapBg = new Rectangle(0, 0, cutMapTemplate.getWidth(), cutMapTemplate.getHeight());
        cutMapBg.setBackgroundColor(PREVIEW_BG_COLOR);
        cutMapBg.setBorder(Rectangle.BOX);
        cutMapBg.setBorderWidth(1f);
        cutMapBg.setBorderColor(PREVIEW_BORDER_COLOR);
        return cutMapBg;
    }

    /**
     * Window origins are measured from the top left, while PDF y grows upward, so y is flipped
     * against the template height. Example: template height 100, ratio 0.1, origin y 200, height
     * 300 gives bottom 100 - 50 = 50 and top 100 - 20 = 80.
     */
    private void drawWindow(final PdfTemplate cutMapTemplate, final CutMapWindow window, final float ratio) throws DocumentException {
        Rectangle windowRect = new Rectangle(window.getOrigin().x * ratio,
                cutMapTemplate.getHeight() - (window.getOrigin().y + window.getHeight()) * ratio,
                (window.getOrigin().x + window.getWidth()) * ratio,
                cutMapTemplate.getHeight() - window.getOrigin().y * ratio);

        windowRect.setBackgroundColor(WINDOW_BG_COLOR);
        windowRect.setBorder(Rectangle.BOX);
        windowRect.setBorderWidth(1f);
        windowRect.setBorderColor(WINDOW_BORDER_COLOR);
        cutMapTemplate.rectangle(windowRect);

        drawWindowText(cutMapTemplate, window, windowRect);
    }

    /**
     * Measures the text before drawing it. If the name and size lines fit inside the window
     * height, both are drawn; otherwise only the name is tried; if that is also too tall, the
     * window is left without text.
     */
    private void drawWindowText(final PdfTemplate cutMapTemplate, final CutMapWindow window, final Rectangle windowRect) throws DocumentException {
        Phrase windowNameCaption = BLUE_LITTLE_BOLD_SELECTOR.process(window.getNamePDF());
        float captionFontSize = getPhraseFont(windowNameCaption).getCalculatedSize();
        Phrase windowSizesCaption = BLUE_LITTLE_SELECTOR.process(
                mContext.getString(R.string.cut_map_window_size_format,
                        getMeasureValueInchMm(window.getWidth()), getMeasureValueInchMm(window.getHeight()), getMeasureUnitsInchMm())
        );

        // The column spans the window's width with an effectively unlimited height, so the
        // simulation counts how many lines the text wraps into at that width.
        Rectangle textRect = new Rectangle(windowRect.getLeft(), 0, windowRect.getRight(), 10000);
        ColumnText windowText = new ColumnText(cutMapTemplate);
        windowText.addText(windowNameCaption);
        windowText.addText(new Chunk("\n"));
        windowText.addText(windowSizesCaption);
        windowText.setSimpleColumn(textRect);
        windowText.setAlignment(Element.ALIGN_CENTER);
        // A simulated go lays the text out without drawing, but it still uses up the added text.
        // That is why every later layout adds the phrases again.
        windowText.go(true);
        float linesMargin = windowText.getLeading() / 3;
        // Estimated height is lines times the name font size plus one third of a leading above,
        // between and below the lines. For example, 2 lines of a 10-point font with margin m give
        // 20 + 3m.
        float textLineHeight = (windowText.getLinesWritten() * captionFontSize) + (windowText.getLinesWritten() + 1) * linesMargin;

        if (textLineHeight < windowRect.getHeight()) {
            drawTextWithSize(windowRect, windowNameCaption, windowSizesCaption, windowText, textLineHeight);
        } else {
            // The same ColumnText is reused, and its earlier text was used up by the simulation,
            // so only the name is added for the second measurement.
            windowText.addText(windowNameCaption);
            windowText.setSimpleColumn(textRect);
            windowText.go(true);
            textLineHeight = (windowText.getLinesWritten() * captionFontSize) + (windowText.getLinesWritten() + 1) * linesMargin;
            if(textLineHeight < windowRect.getHeight()){
                drawTextWithoutSize(windowRect, windowNameCaption, windowText, textLineHeight);
            }
        }
    }

    /**
     * Sets the column to exactly the measured height, centred on the window's vertical middle, so
     * the text block appears vertically centred. The alignment set earlier on this ColumnText
     * keeps each line horizontally centred.
     */
    private void drawTextWithSize(final Rectangle windowRect, final Phrase windowNameCaption, final Phrase windowSizesCaption, final ColumnText windowText, final float textLineHeight) throws DocumentException {
        float textHeightHalf = textLineHeight / 2;
        float windowCenterY = windowRect.getHeight() / 2 + windowRect.getBottom();
        windowText.addText(windowNameCaption);
        windowText.addText(new Chunk("\n"));
        windowText.addText(windowSizesCaption);
        windowText.setSimpleColumn(windowRect.getLeft(), windowCenterY - textHeightHalf, windowRect.getRight(), windowCenterY + textHeightHalf);
        windowText.go();
    }

    /**
     * Same centring as drawTextWithSize, but the column holds only the name.
     */
    private void drawTextWithoutSize(final Rectangle windowRect, final Phrase windowNameCaption, final ColumnText windowText, final float textLineHeight) throws DocumentException {
        float textHeightHalf = textLineHeight / 2;
        float windowCenterY = windowRect.getHeight() / 2 + windowRect.getBottom();
        windowText.addText(windowNameCaption);
        windowText.setSimpleColumn(windowRect.getLeft(), windowCenterY - textHeightHalf, windowRect.getRight(), windowCenterY + textHeightHalf);
        windowText.go();
    }

    @NonNull
    private PdfPCell createNoBorderCell(@NonNull final Phrase phrase) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setPaddingTop(3);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    @NonNull
    private PdfPCell createNoBorderCell(@NonNull final PdfPTable table) {
        PdfPCell cell = new PdfPCell(table);
        cell.setPaddingTop(3);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Formats a length as a decimal in feet or metres, as chosen by the current unit setting,
     * followed by the unit label.
     */
    private String getMeasureStringFeetM(final float valueMm) {
        final String value1 = getMeasureValueFeetM(valueMm);
        final String measureUnit2 = getMeasureUnitsFeetM();
        return String.format(Locale.getDefault(), "%s %s", value1, measureUnit2);
    }

    private String getMeasureStringInchMm(final float valueMm) {
        final String value1 = getMeasureValueInchMm(valueMm);
        final String measureUnit2 = getMeasureUnitsInchMm();
        return String.format(Locale.getDefault(), "%s %s", value1, measureUnit2);
    }

    /**
     * Like getMeasureStringInchMm, but always without decimals, whatever the unit.
     */
    private String getMeasureStringInchMmInteger(final float valueMm) {
        final String value1 = getWithoutDecimalString(valueMm);
        final String measureUnit2 = getMeasureUnitsInchMm();
        return String.format(Locale.getDefault(), "%s %s", value1, measureUnit2);
    }

    /**
     * Inch values keep decimals, while millimetre values are shown as whole numbers.
     */
    private String getMeasureValueInchMm(final float valueMm) {
        MeasurementUnits measurementUnits = Settings.getMeasurementUnits();
        return measurementUnits == MeasurementUnits.INCH ? getDecimalString(valueMm) : getWithoutDecimalString(valueMm);
    }

    /**
     * The inch setting converts the value to feet; any other setting converts it to metres. Both
     * are then shown in decimal format.
     */
    private String getMeasureValueFeetM(final float valueMm) {
        final MeasurementUnits measurementUnits = Settings.getMeasurementUnits();
        final float valueFtMm;
        if (measurementUnits == MeasurementUnits.INCH) {
            valueFtMm = Settings.convertInchToFt(valueMm);
        } else {
            valueFtMm = (float) Settings.convertMmToM(valueMm);
        }
        return Settings.getDecimalString(valueFtMm);
    }

    private String getRollNumbersString(final float localDataMm) {
        double rolls;
        //the value is converted to feet and divided by 100, then rounded to two decimals
        if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
            rolls = Settings.convertInchToFt(localDataMm) / 100.0;
        } else {
            rolls = Settings.convertMmToFt(localDataMm) / 100.0;
        }

        // Multiplying by 100, rounding and dividing back keeps two decimals. Example: 123.456 ft
        // gives 1.23456, then 123.456, then 123, then 1.23. String.valueOf prints a whole number
        // with ".0", for example 1.0.
        rolls = rolls * 100;
        rolls = Math.round(rolls);
        rolls = rolls / 100;

        return String.valueOf(rolls);
    }

    private String getWithoutDecimalString(@NonNull final float value) {
        return Settings.WITHOUT_DECIMAL_FORMAT.format(value);
    }

    private String getDecimalString(final float value) {
        return Settings.DECIMAL_FORMAT.format(value);
    }

    private String getMeasureUnitsInchMm() {
        final MeasurementUnits measurementUnits = Settings.getMeasurementUnits();
        // Any setting other than INCH, including null, gives the millimetre label.
        return MeasurementUnits.INCH.equals(measurementUnits) ? mContext.getString(R.string.in) : mContext.getString(R.string.mm);
    }

    private String getMeasureUnitsFeetM() {
        final MeasurementUnits measurementUnits = Settings.getMeasurementUnits();
        return MeasurementUnits.INCH.equals(measurementUnits) ? mContext.getString(R.string.feet) : mContext.getString(R.string.m);
    }

    /**
     * Keeps the items that are instances of the given class, subclasses included, cast to that
     * type and in their original order. An empty list or no match gives an empty list.
     */
    private <T extends CutMapDataItem> List<T> filter(Class<T> arg, final List<CutMapDataItem> dataItems) {
        ArrayList<T> arrayList = new ArrayList<>();
        for (CutMapDataItem dataItem : dataItems) {
            if (arg.isInstance(dataItem)) {
                arrayList.add(arg.cast(dataItem));
            }
        }
        return arrayList;
    }
}
