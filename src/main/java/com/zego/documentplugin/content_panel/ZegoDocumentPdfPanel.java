/*
 * Shows a downloaded document in a PDFView and keeps its vertical scroll position in sync with
 * other participants. activeContent starts a ContentFileProvide download. loadSuccess passes the
 * file to initLoadPdfFile, which first converts images into a one-page PDF with iText.
 * loadComplete measures the total page height and jumps to the stored position. Touch drags move
 * the view through mOffset and beginY; positions go out through ZegoDocument.flipPage and
 * ZegoDocumentMsgSender as a fraction of contentLength scaled to 100000.
 */
package com.zego.documentplugin.content_panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.zego.document.ZegoDocument;
import com.zego.document.ZegoDocumentModel;
import com.zego.documentplugin.ZegoDocumentMsgSender;
import com.zego.zegodocumentplugin.R;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.DisplayWindowUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ZegoDocumentPdfPanel implements
        IFullContentPanelOperate,
        ContentFileProvide.Callback,
        OnLoadCompleteListener,
        OnErrorListener,
        OnPageScrollListener {

    private static final String TAG = "ZegoDocumentPdfPanel";

    private Context context;
    private File mOpeningFile;
    private PDFView pdfView;
    /**
     * Sum of all page heights; -1 means it has not been measured yet, and getContentLength
     * measures it lazily.
     */
    private int contentLength = -1;
    /**
     * Largest content length seen so far; it only grows and sets the lower bound of a finished
     * drag.
     */
    private int maxHeight = 0; // 用于计算
    /**
     * Y of pointer 0 when the drag began; doneScroll resets it to 0.
     */
    private float beginY = 0;// 用于计算
    /**
     * Set while a download runs so that repeated activeContent calls are ignored; loadSuccess and
     * loadError clear it.
     */
    private boolean downloading = false;
    private ZegoDocumentModel document;
    private ContentFileProvide mContentFileProvide;
    private IFullContentPanelOperate mListenerOperate;
    /**
     * load pdf回调
     */
    private OnUpdateProgressListener mOnUpdateProgressListener;
    /**
     * Page size of the PDF built from an image; initLoadPdfFile also uses it to size the view.
     */
    private float mPicWidth;
    private float mPicHeight;
    /**
     * Last vertical offset applied to the view, zero or negative; a drag moves relative to it.
     */
    private float mOffset;
    private FitPolicy mPicFitMode = FitPolicy.BOTH;
    private boolean mShouldResetViewSize = false;
    private boolean canDrag = true;

    public ZegoDocumentPdfPanel(Context context, ZegoDocumentModel document,
                                OnUpdateProgressListener listener) {
        Logger.printLog(TAG, "ZegoDocumentPdfPanel() called with: context = ["
                + context + "], document.currentPage = [" + document.currentPage() + "]");
        this.context = context;
        this.document = document;
        // Inflated without a parent, so the view has no layout params until initLoadPdfFile sets
        // them for images.
        this.pdfView = (PDFView) LayoutInflater.from(context).inflate(R.layout.layout_zego_pdf_view, null);
        this.mOnUpdateProgressListener = listener;
    }

    @Override
    public void activeContent(String url) {
        Uri uri = Uri.parse(url);
        // When the url carries a "file" query parameter, that value is downloaded instead of the
        // whole url; for example, a query of file=a.pdf loads a.pdf.
        String fileUrl = uri.getQueryParameter("file");

        Logger.printLog(TAG, "activeContent() fileUrl: " + fileUrl);

        url = TextUtils.isEmpty(fileUrl) ? url : fileUrl;

        // A second call while a download is in flight does nothing; the flag is released by
        // loadSuccess or loadError.
        if (!downloading) {
            downloading = true;
            mContentFileProvide = new ContentFileProvide(this.context, this);
            mContentFileProvide.loadFile(url);
        }
    }

    @Override
    public int getViewWidth() {
        return (int) pdfView.getMaxWidthPageSize().getWidth();
    }

    @Override
    public void loadSuccess(File file) {
        Logger.printLog(TAG, "loadSuccess() called with: file = [" + file + "]");
        downloading = false;
        mContentFileProvide = null;
        initLoadPdfFile(file);
    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF rotation and 0 otherwise, including when the
     * file cannot be read, the tag is absent or it holds a flip value.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            Logger.printLog(TAG, "cannot read exif" + ex);
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }

    private File createPdfFile(File file) {
        File pdfFile;
        boolean rotate = false;
        String imgSize;
        String filePath;
        filePath = file.getPath();
        int degree =  getExifOrientation(filePath);
        if (degree == 90 || degree == 270) {
            rotate = true;
        }
        Logger.printLog(TAG, "loadFile() degree = " + degree);
        // The PDF sits next to the image with the extension replaced; for example, /x/photo.jpg
        // becomes /x/photo.pdf.
        imgSize = filePath.substring(0, filePath.lastIndexOf("."));
        imgSize += ".pdf";
        try {
            Image image = Image.getInstance(filePath);
            // Rotating by the negative EXIF angle undoes the camera rotation; for 90 or 270 the
            // width and height are swapped below to match.
            image.setRotationDegrees(0 - degree);
            mPicWidth = image.getWidth();
            mPicHeight = image.getHeight();
            // The limit is checked on the unrotated size, before the swap.
            if ((mPicWidth > 14400) || (mPicHeight > 14400)) {
                onError(new Exception("The page size must be smaller than 14400 by 14400"));
                pdfFile = new File(imgSize);
                if (pdfFile.exists()) {
                    pdfFile.delete();
                }
                return null;
            }
            if (rotate) {
                mPicWidth = image.getHeight();
                mPicHeight = image.getWidth();
            }
            Logger.printLog(TAG, "loadFile() mPicWidth = " + mPicWidth + ", mPicHeight = " + mPicHeight);
            //小图按屏幕宽度等比放大
            if (mPicWidth <= 640 && mPicHeight <= 400) {
                mPicFitMode = FitPolicy.BOTH;
                mShouldResetViewSize = true;
                float scale;
                if (mPicWidth / mPicHeight < 640 * 1.0f / 400) {
                    scale = (float) (400.0 * DisplayWindowUtils.getDisplayWidth() / 1280);
                    mPicWidth = scale * mPicWidth / mPicHeight;
                    mPicHeight = scale;
                    image.scaleToFit(mPicWidth, mPicHeight);
                } else {
                    scale = (float) (640.0 * DisplayWindowUtils.getDisplayWidth() / 1280);
                    mPicHeight = scale * mPicHeight / mPicWidth;
                    mPicWidth = scale;
                    image.scaleToFit(mPicWidth, mPicHeight);
                }
            } else if (mPicHeight / mPicWidth <= 2.2 && mPicWidth <= 1440) {
                float scale;
                mPicFitMode = FitPolicy.BOTH;
                mShouldResetViewSize = true;
                // An image narrower in aspect than the display is fitted to the display height,
                // otherwise to its width. For example, 1000x1500 on a 1920-high display becomes
                // 1280x1920.
                if (mPicWidth / mPicHeight < DisplayWindowUtils.getDisplayWidth() / DisplayWindowUtils.getDisplayHeight()) {
                    scale = (float) DisplayWindowUtils.getDisplayHeight();
                    mPicWidth = (float) ((double) scale * mPicWidth / mPicHeight);
                    mPicHeight = scale;
                    image.scaleToFit(mPicWidth, mPicHeight);
                } else {
                    scale = (float) DisplayWindowUtils.getDisplayWidth();
                    mPicHeight = (float) ((double) scale * mPicHeight / mPicWidth);
                    mPicWidth = scale;
                    image.scaleToFit(mPicWidth, mPicHeight);
                }
            } else {
                mPicFitMode = FitPolicy.WIDTH;
            }
            // At the origin the image exactly covers the page rectangle built from the same size.
            image.setAbsolutePosition(0, 0);
            pdfFile = new File(imgSize);
            // An existing PDF is reused as is, while mPicWidth and mPicHeight are still recomputed
            // above so the view is sized the same way.
            if (pdfFile.exists()) //如果存在则直接返回
            {
                return pdfFile;
            }
            Rectangle rectangle = new Rectangle(mPicWidth, mPicHeight);
            Document document = new Document(rectangle);

            FileOutputStream output = new FileOutputStream(imgSize);
            PdfWriter writer = PdfWriter.getInstance(document, output);

            // Fills each page area beneath the image; see Background.
            writer.setPageEvent(new Background());

            try {
                document.open();
                document.newPage();
                Logger.printLog("devlog", "图片尺寸：width = ");
                document.add(image);
            } catch (DocumentException e) {
                // A document with no page cannot be closed, so the file stream is closed here
                // before the catch below deletes the file.
                output.close();
                throw e;
            }
            document.close();
            return pdfFile = new File(imgSize);
        } catch (IOException e) {
            e.printStackTrace();
            pdfFile = new File(imgSize);
            if (pdfFile.exists()) {
                pdfFile.delete();
            }
            onError(e);
            return null;

        } catch (DocumentException e) {
            pdfFile = new File(imgSize);
            if (pdfFile.exists()) {
                pdfFile.delete();
            }
            onError(e);
            return null;
        }
    }

    /**
     * A file named "x.PDF" is treated as a PDF; "x.png" and any name without that suffix are
     * treated as an image.
     */
    private boolean isPicture(File file){
        if(file==null){
            return false;
        }
        // Any name not ending in "pdf" counts as an image. The match ignores case.
        return  !file.getName().toLowerCase(Locale.ROOT).endsWith("pdf");
    }

    @Override
    public void loadError(String msg) {
        Logger.printLog(TAG, "loadError() called with: msg = [" + msg + "]");
        downloading = false;
        mContentFileProvide = null;
        mOpeningFile = null;
        if (mOnUpdateProgressListener != null) {
            mOnUpdateProgressListener.loadFinished(false);
        }
    }

    @Override
    public void updateProgress(Integer[] integers) {
        if (mOnUpdateProgressListener != null) {
            mOnUpdateProgressListener.onUpdateProgress(integers);
        }
    }

    /**
     * Both branches disable the view's own swipe, so scrolling comes only from onDocumentViewTouch
     * and offsetPdf. Each branch registers this panel for load, error and page-scroll callbacks.
     * The paint draws a black divider whose width comes from the pdf_divider_width dimension.
     */
    private void initLoadPdfFile(File file) {
        final Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStrokeWidth(context.getResources().getDimension(R.dimen.pdf_divider_width));
        Logger.printLog(TAG, "initLoadPdfFile() called with: file = [" + file + "]");
        mOpeningFile = file;
        // For images the view shrinks to the picture size when it is smaller than the display in
        // BOTH mode, and it is centred in its parent.
        if(isPicture(file)){
            File pdfFile= createPdfFile(file);
            if (pdfFile == null) {
                return;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (mPicWidth < DisplayWindowUtils.getDisplayWidth() && mPicFitMode == FitPolicy.BOTH) {
                lp.width = (int)mPicWidth;
            }
            if (mPicHeight < DisplayWindowUtils.getDisplayHeight() && mPicFitMode == FitPolicy.BOTH) {
                lp.height = (int)mPicHeight;
            }
            lp.gravity = Gravity.CENTER;
            pdfView.setLayoutParams(lp);
            pdfView.fromFile(pdfFile)
                    .pageFitPolicy(mPicFitMode)
                    .enableSwipe(false)
                    .onLoad(ZegoDocumentPdfPanel.this)
                    .onError(ZegoDocumentPdfPanel.this)
                    .onPageScroll(ZegoDocumentPdfPanel.this)
                    .load();
        }else{
            // Real PDFs fit by fixed width; onDraw reports each draw of the current layer, and
            // onDrawAll draws a divider along the bottom edge of every page.
            pdfView.fromFile(file)
                    .pageFitPolicy(FitPolicy.FIXED_WIDTH)
                    .enableSwipe(false)
                    .onLoad(ZegoDocumentPdfPanel.this)
                    .onError(ZegoDocumentPdfPanel.this)
                    .onPageScroll(ZegoDocumentPdfPanel.this)
                    .onDraw(new OnDrawListener() {
                        @Override
                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                            if (mOnUpdateProgressListener != null) {
                                mOnUpdateProgressListener.onDrawCurrentPage();
                            }
                        }
                    })
                    .onDrawAll(new OnDrawListener() {
                        @Override
                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                            canvas.drawLine(0, pageHeight, canvas.getWidth(), pageHeight, p);
                        }
                    })
                    .load();
        }

    }

    @Override
    public void loadComplete(int nbPages) {
        Logger.printLog(TAG, "loadComplete() called with: nbPages = [" + nbPages + "]");
        computeContentLength();
        if (mOnUpdateProgressListener != null) {
            mOnUpdateProgressListener.loadFinished(true);
        }
        sdkFlipPage(document.currentPage());
        ZegoDocumentMsgSender.getInstance().send(1004, nbPages);
    }

    @Override
    public void onError(Throwable t) {
        Logger.printLog(TAG, "文件解析失败！onError() called with: t = [" + t + "]");
        if(mOpeningFile!=null&&mOpeningFile.exists()){
            if(!mOpeningFile.delete()){
                Logger.printLog(TAG,"删除不完整的文件失败");
            }
        }
        if (mOnUpdateProgressListener != null) {
            mOnUpdateProgressListener.loadFinished(false);
        }

    }

    @Override
    public void onPageScrolled(int page, float positionOffset) {

        float offset;

        Logger.printLog(TAG, "onPageScrolled() contentLength = " + contentLength + ", positionOffset = " + positionOffset);

        if (contentLength != 0) {
            offset = (float) pdfView.getHeight() / ((contentLength - pdfView.getHeight()) * 2);
        } else {
            offset = 0f;
        }

        page = pdfView.getPageAtPositionOffset((positionOffset + offset) * (contentLength - pdfView.getHeight()) / contentLength);
        ZegoDocumentMsgSender.getInstance().send(1005, page);
    }

    private void computeContentLength() {
        contentLength = getTotalPagesLength(pdfView.getPageCount());
    }

    /**
     * Sums the heights of pages 0 to endPage-1; it returns 0 when endPage is 0 or negative.
     */
    private int getTotalPagesLength(int endPage) {
        int temp = 0, i = 0;
        while (i < endPage) {
            temp += pdfView.getPageSize(i++).getHeight();
        }
        return temp;
    }

    @Override
    public void sdkFlipPage(int targetPage) {
        Logger.printLog(TAG, "sdkFlipPage() called with: targetPage = " + targetPage + ", contentLength = " + contentLength);
        float position = contentLength * (targetPage / 100000.0f);
        Logger.printLog(TAG, "sdkFlipPage() called with: targetPage = " + targetPage + ", contentLength = " + contentLength + ", position = " + position);
        offsetPdf(-position);
    }

    @Override
    public void localFlipPage(int targetPage) {
        Logger.printLog(TAG, "localFlipPage() called with: targetPage = [" + targetPage + "]");
        int position = getTotalPagesLength(targetPage - 1);
        offsetPdf(-position);
        float offset = (position * 1.0f / contentLength) * 100000;
        Logger.printLog(TAG, "localFlipPage() called with: offset = [" + offset + "]" + ", position = " + position + ", contentLength = " + contentLength + ", pdfView height = " + pdfView.getHeight());
        ZegoDocument.getInstance().flipPage(document.id(), (int) offset);
        ZegoDocumentMsgSender.getInstance().send(1006, document.id(), (int) offset);
    }

    /**
     * 偏移pdf到某位置
     *
     * @param position pdf offset after moveTo
     */
    private void offsetPdf(final float position) {
        Logger.printLog(TAG, "offsetPdf() called with: position = [" + position + "]");
        pdfView.post(new Runnable() {
            @Override
            public void run() {
                tryPdfViewMoveTo(position);
                pdfView.loadPages();
            }
        });
        if (mListenerOperate != null) {
            mListenerOperate.sdkFlipPage((int) position);
        }
        mOffset = position;
    }

    @Override
    public boolean onDocumentViewTouch(MotionEvent event) {
        switch (event.getActionMasked()) {	//先将事件拦截，若pdfView不可移动，则不响应操作
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                if (event.getPointerId(index) == 0) {
                    canDrag = true;
                    beginY = event.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                index = event.getActionIndex();
                if (event.getPointerId(index) == 0) {
                    int index0 = event.findPointerIndex(0);
                    doneScroll(event.getY(index0));
                    canDrag = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canDrag) {
                    index = event.getActionIndex();
                    if (event.getPointerId(index) == 0) {
                        doScroll(event.getY(event.findPointerIndex(0)));
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The offset follows the finger from the drag start without clamping; only positive values are
     * dropped by scrollTo.
     */
    private void doScroll(float y) {
        scrollTo(mOffset + y - beginY);
    }

    /**
     * The final offset is clamped to [-(maxHeight - view height), 0]; with maxHeight 5000 and a
     * view height of 1000, a drag ending at -4500 settles at -4000.
     */
    private void doneScroll(float y) {
        mOffset += y - beginY;
        beginY = 0;
        computeLimit();
        mOffset = limit(mOffset, -(maxHeight - pdfView.getHeight()), 0);
        scrollDone(mOffset);
    }

    /**
     * 计算出极限值
     */
    private void computeLimit() {
        if (getContentLength() > maxHeight) {
            maxHeight = getContentLength();
        }
    }

    @Override
    public void scrollTo(float offset) {
        if (offset > 0) {
            return;
        }
        if (mListenerOperate != null) {
            float v = pdfView.getRealYOffset(0, offset);
            mListenerOperate.scrollTo(v);
        }
        Logger.printLog(TAG, "scrollTo() called with: mOffset = [" + offset + "]");
        tryPdfViewMoveTo(offset);
    }

    /**
     * Exceptions thrown by moveTo are printed and ignored, so a move before the document is loaded
     * does not crash.
     */
    private void tryPdfViewMoveTo(float offset) {
        Logger.printLog(TAG, "tryPdfViewMoveTo() called with: offset = [" + offset + "]");
        try {
            pdfView.moveTo(0, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollDone(float offset) {
        Logger.printLog(TAG, "scrollDone() offset = " + offset + ", contentLength = " + contentLength);
        if (mListenerOperate != null) {
            mListenerOperate.scrollDone(offset);
        }
        pdfView.loadPages();
        float v = (-offset * 100000) / contentLength;
        ZegoDocument.getInstance().flipPage(document.id(), (int) v);
        Logger.printLog(TAG, "scrollDone() offset = " + offset + ", v = " + v);
        ZegoDocumentMsgSender.getInstance().send(1006, document.id(), (int) v);
    }

    @Override
    public int getContentLength() {
        if (contentLength < 0) {
            computeContentLength();
        }
        return contentLength;
    }

    @Override
    public View asView() {
        return pdfView;
    }

    @Override
    public void addListenerOperate(IFullContentPanelOperate iFullContentPanelOperate) {
        mListenerOperate = iFullContentPanelOperate;
    }

    public void setOnUpdateProgressListener(OnUpdateProgressListener listener) {
        mOnUpdateProgressListener = listener;
    }

    /**
     * 数据限制
     *
     * @param d   原始值
     * @param min 最小值
     * @param max 最大值
     */
    private float limit(float d, float min, float max) {
        // max is applied last, so when min exceeds max the result is max. For example, content 800
        // high in a 1000-high view gives min 200 and max 0, so the result is 0.
        d = d < min ? min : d;
        d = d > max ? max : d;
        return d;
    }

    /**
     * Receives download progress, the load result and redraws of the current page.
     */
    public interface OnUpdateProgressListener {
        void onUpdateProgress(Integer[] values);

        void loadFinished(boolean success);

        void onDrawCurrentPage();
    }
	
	
    /**
     * Draws on the under-content layer at the end of every page, so the fill rectangle covering
     * the page lies behind the image.
     */
    public class Background extends PdfPageEventHelper{
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            PdfContentByte cb = writer.getDirectContentUnder();
            Rectangle rect = document.getPageSize();
            cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
            cb.fill();
        }
    }
}
