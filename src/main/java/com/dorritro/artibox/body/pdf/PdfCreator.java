/*
 * Writes PDF reports with the com.lowagie iText API into dated files under external storage. The
 * two report builders open a Document over a FileOutputStream through PdfWriter, then add a
 * borderless three-column header table, a body and a footer table, and close the document. They
 * capture one timestamp first and reuse it for the file name, the footer's last cell and the bean,
 * so the bean's name and path match the file. That bean is then recorded by DtcPdfManager or
 * PdfRecordManager.
 */
package com.dorritro.artibox.body.pdf;

import android.os.Environment;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.diagnosis.data.DtcPdfManager;
import com.dorritro.artibox.diagnosis.data.PdfRecordManager;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.util.DateUtils;
import com.dorritro.obdsdk.eml.entity.TroubleCodeEntity;
import com.dorritro.obdsdk.io.DataStreamEntity;
import com.dorritro.obdsdk.io.DtcEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds A4 report PDFs with 50 pt margins under external storage, in
 * artibox/<folder>/<timestamp>.pdf. These methods do not create the folders. A caught
 * DocumentException is only printed, and the methods that return a bean still build and record it
 * with the same path. When the file can't be opened (FileNotFoundException) they return null and
 * record nothing.
 */
public class PdfCreator {

    /**
     * Writes one paragraph per TroubleCodeEntity, titled by getTitle. Each DtcEntity in it becomes
     * one bulleted entry holding its id and then its description. Returns the bean only if the file
     * opens and saveReport succeeds, otherwise null.
     */
    public static DtcPdfBean createDTCsReportPdf(List<TroubleCodeEntity> troubleCodeEntityList, boolean isUpdate) {
        // A4 is 595 by 842 points; 50-point margins on each side leave 495 points of text width.
        Document document = new Document(PageSize.A4, 50, 50, 50, 50);
        Font font = FontFactory.getFont(FontFactory.COURIER, 14, Font.BOLD);
        // Captured once so that the name, the path and the footer cell agree even if writing takes
        // longer than a clock second.
        String time = DateUtils.getDateTime();
        try {
            // getInstance must come before document.open, because it attaches the writer that
            // receives the page content.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(Environment.getExternalStorageDirectory() +
                    File.separator + "artibox" + File.separator + "DTCsReport" + File.separator + time + ".pdf"));
            document.open();

            float documentWidth = document.getPageSize().getWidth();
            float documentHeight = document.getPageSize().getHeight();
            // Relative widths: three equal values split the table into thirds, whatever total
            // width is set.
            float[] widths = new float[]{33.33f, 33.33f, 33.33f};

            PdfPTable pageHeaderTable = new PdfPTable(widths);
            // Cells added as Phrases copy this default cell, so every header cell is drawn without
            // borders.
            pageHeaderTable.getDefaultCell().setBorder(0);
            // The width is the page width less 72 points, so 595 - 72 = 523 on A4. Locking it
            // makes iText use this figure, which gives each column about 174.3 points.
            pageHeaderTable.setTotalWidth(documentWidth - 72f);
            pageHeaderTable.setLockedWidth(true);
            // Strips the scheme, so only the host appears in the first header cell.
            String linkStr = "http://203.0.113.10".replace("http://", "");
            pageHeaderTable.addCell(new Phrase(linkStr, font));
            pageHeaderTable.addCell(new Phrase("Scan Report", font));
            pageHeaderTable.addCell(new Phrase("Artibox", font));
            // Added once as the first element, so it sits at the top of page one only, not on
            // every page.
            document.add(pageHeaderTable);

            // An empty list gives a file with just the header and footer tables.
            for (int i = 0; i < troubleCodeEntityList.size(); i++) {
                Paragraph paragraph = new Paragraph(troubleCodeEntityList.get(i).getTitle());
                // Outer unordered list with a 20-point symbol indent; each trouble code adds one
                // nested list to it.
                com.lowagie.text.List list = new com.lowagie.text.List(com.lowagie.text.List.UNORDERED, 20);
                for (int j = 0; j < troubleCodeEntityList.get(i).getDtcBeanList().size(); j++) {
                    com.lowagie.text.List listItem = new com.lowagie.text.List(com.lowagie.text.List.UNORDERED, 10);
                    // Bullet character in 12-point Helvetica, drawn before each item of the nested
                    // list.
                    listItem.setListSymbol(new Chunk("\u2022", FontFactory.getFont(FontFactory.HELVETICA, 12)));
                    // Every element of getDtcBeanList must be a DtcEntity; any other type throws
                    // ClassCastException. Each add makes its own bullet item, so the id and the
                    // description appear as two bulleted lines.
                    listItem.add(((DtcEntity) troubleCodeEntityList.get(i).getDtcBeanList().get(j)).getDtcIdStr());
                    listItem.add(((DtcEntity) troubleCodeEntityList.get(i).getDtcBeanList().get(j)).getDtcDes());
                    list.add(listItem);
                }
                paragraph.add(list);
                document.add(paragraph);
            }

            //页脚
            PdfPTable pageFooterTable = new PdfPTable(widths);
            // Added after the last paragraph, so the footer follows the body in the flow rather
            // than sitting at the foot of a page.
            pageFooterTable.getDefaultCell().setBorder(0);
            pageFooterTable.setTotalWidth(documentWidth - 72f);
            pageFooterTable.setLockedWidth(true);
            pageFooterTable.addCell(new Phrase("Acme", font));
            pageFooterTable.addCell(new Phrase("@Copy Right 2017", font));
            pageFooterTable.addCell(new Phrase(time, font));
            document.add(pageFooterTable);

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Runs after a caught DocumentException too. An exception of any other type skips it.
        document.close();
        // Built from the same timestamp as the file; the id is left null.
        DtcPdfBean pdfBean = new DtcPdfBean();
        pdfBean.setIsUpdate(isUpdate);
        //设置pdf名
        pdfBean.setPdfName(time);
        // Must repeat the FileOutputStream path exactly, or the recorded location will not point
        // at the written file.
        pdfBean.setUrl(Environment.getExternalStorageDirectory() + File.separator + "artibox" + File.separator + "DTCsReport" + File.separator + time + ".pdf");
        // The owner is the id of the user currently logged in, read through LoginManager.
        pdfBean.setUserId(LoginManager.getInstance().getLoginEntity().getData().getId());
        if (DtcPdfManager.getInstance().saveReport(MainApplication.getInstance(), pdfBean)) {
            return pdfBean;
        } else {
            return null;
        }
    }

    /**
     * Writes one two-column table per data item, holding name and value. Returns null if the file
     * can't be opened, otherwise the bean whatever saveRecord reports.
     */
    public static LiveDataPdfBean createLiveLocalDataPdf(ArrayList<DataStreamEntity> dataList, boolean isUpdate) {
        // Same page, margins, font and header layout as the trouble-code report; only the folder,
        // the first header cell and the body differ.
        Document document = new Document(PageSize.A4, 50, 50, 50, 50);
        Font font = FontFactory.getFont(FontFactory.COURIER, 14, Font.BOLD);
        String time = DateUtils.getDateTime();
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(Environment.getExternalStorageDirectory() +
                    File.separator + "artibox" + File.separator + "LiveData" + File.separator + time + ".pdf"));
            document.open();

            float documentWidth = document.getPageSize().getWidth();
            float[] widths = new float[]{33.33f, 33.33f, 33.33f};

            PdfPTable pageHeaderTable = new PdfPTable(widths);
            pageHeaderTable.getDefaultCell().setBorder(0);
            pageHeaderTable.setTotalWidth(documentWidth - 72f);
            pageHeaderTable.setLockedWidth(true);
            pageHeaderTable.addCell(new Phrase("www.report-site.example", font));
            pageHeaderTable.addCell(new Phrase("Scan Report", font));
            pageHeaderTable.addCell(new Phrase("Artibox", font));
            document.add(pageHeaderTable);

            // Each item becomes its own two-cell table, so the rows are separate tables stacked
            // one after another; an empty list leaves only the header and footer.
            for (int i = 0; i < dataList.size(); i++) {

                // 70:30 of the 523-point width on A4 gives the name cell 366.1 points and the
                // value cell 156.9.
                float[] widthsItem = new float[]{70f, 30f};
                float contentWidth = document.getPageSize().getWidth();
                PdfPTable table = new PdfPTable(widthsItem);
                table.getDefaultCell().setBorder(0);
                table.setTotalWidth(contentWidth - 72f);
                table.setLockedWidth(true);
                table.addCell(new Phrase(dataList.get(i).getName(), font));
                table.addCell(new Phrase(dataList.get(i).getValue(), font));
                document.add(table);
            }

            //页脚
            PdfPTable pageFooterTable = new PdfPTable(widths);
            pageFooterTable.getDefaultCell().setBorder(0);
            pageFooterTable.setTotalWidth(documentWidth - 72f);
            pageFooterTable.setLockedWidth(true);
            pageFooterTable.addCell(new Phrase("Acme", font));
            pageFooterTable.addCell(new Phrase("@Copy Right 2017", font));
            pageFooterTable.addCell(new Phrase(time, font));
            document.add(pageFooterTable);

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        document.close();

        // Filled like the trouble-code bean: the timestamp as name, the matching LiveData path as
        // url and the current user as owner.
        LiveDataPdfBean pdfBean = new LiveDataPdfBean();
        pdfBean.setIsUpdate(isUpdate);
        //设置pdf名
        pdfBean.setPdfName(time);
        pdfBean.setUrl(Environment.getExternalStorageDirectory() + File.separator + "artibox" + File.separator + "LiveData" + File.separator + time + ".pdf");
        pdfBean.setUserId(LoginManager.getInstance().getLoginEntity().getData().getId());
        PdfRecordManager.getInstance().saveRecord(MainApplication.getInstance(), pdfBean);
        return pdfBean;
    }

    /**
     * Writes a file into the LiveData folder, where the document receives the footer table alone,
     * with fixed text in its third cell instead of a timestamp. It returns nothing, records
     * nothing, and still reaches document.close after a FileNotFoundException.
     */
    public static void createStencilPdf() {
        Document document = new Document(PageSize.A4, 50, 50, 50, 50);
        Font font = FontFactory.getFont(FontFactory.COURIER, 14, Font.BOLD);
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(Environment.getExternalStorageDirectory() +
                    File.separator + "artibox" + File.separator + "LiveData" + File.separator + DateUtils.getDateTime() + ".pdf"));
            document.open();

            float documentWidth = document.getPageSize().getWidth();
            float[] widths = new float[]{33.33f, 33.33f, 33.33f};

            PdfPTable pageHeaderTable = new PdfPTable(widths);
            pageHeaderTable.getDefaultCell().setBorder(0);
            pageHeaderTable.setTotalWidth(documentWidth - 72f);
            pageHeaderTable.setLockedWidth(true);
            pageHeaderTable.addCell(new Phrase("www.report-site.example", font));
            pageHeaderTable.addCell(new Phrase("Scan Report", font));
            pageHeaderTable.addCell(new Phrase("Artibox", font));

            //页脚
            PdfPTable pageFooterTable = new PdfPTable(widths);
            pageFooterTable.getDefaultCell().setBorder(0);
            pageFooterTable.setTotalWidth(documentWidth - 72f);
            pageFooterTable.setLockedWidth(true);
            pageFooterTable.addCell(new Phrase("Acme", font));
            pageFooterTable.addCell(new Phrase("@Copy Right 2017", font));
            pageFooterTable.addCell(new Phrase("2017-11-18 12:02:57", font));
            document.add(pageFooterTable);

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        document.close();
    }
}
