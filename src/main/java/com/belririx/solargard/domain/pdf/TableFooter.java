/*
 * Page-event handler for an iText writer: it adds the given image as each page starts and, at
 * close, writes the final page count into a template made when the document opens.
 */
package com.belririx.solargard.domain.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.belririx.solargard.utils.L;

class TableFooter extends PdfPageEventHelper {
    private Image image;
    private PdfTemplate total;

    public TableFooter(Image image) {
        this.image = image;
    }

    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        // Created at open so its text can be filled in once the page total is known.
        total = writer.getDirectContent().createTemplate(30, 16);
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {
        try {
            // A failed add is only logged, and the page goes on without the image.
            document.add(image);
        } catch (DocumentException e) {
            L.e(e.getMessage());
        }
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        // At close the writer's counter is one past the last page, so three pages give 4 - 1 = 3.
        int pageNumber = writer.getPageNumber() - 1;
        ColumnText.showTextAligned(total, Element.ALIGN_LEFT,
                new Phrase(String.valueOf(pageNumber)), 2, 2, 0);
    }

}
