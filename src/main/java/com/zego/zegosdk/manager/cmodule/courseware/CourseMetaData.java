package com.zego.zegosdk.manager.cmodule.courseware;

/**
 * Description:     课件的共享内容元数据
 */
public class CourseMetaData {
    /**
     * Field names are the JSON keys Gson reads, so renaming one breaks parsing. A null
     * file_metadata means a whiteboard with no document; see hasDocument.
     */
    File file_metadata;//文件共享内容元数据
    WhiteBoard whiteboard_metadata;//白板的共享内容元数据

    public static class File {
        String file_id;//文件ID；为空时表示没有展示文件
        String file_name;//文件名称。
        /**
         * ZegoCoursewareWrapper compares these values exactly, so a combination of flags matches
         * none of its type checks.
         */
        int file_type;//文件类型 0:blank 1:ppt/pptx 2:pdf 4:excel 8:ptimg 16:img 32:exceltrans
        String docs_file_id;//生成的网页文档 ID
        int page_count;//文件页数
        int width;//文件宽度。
        int height;//文件高度。
        String share_token;//文件的share_token;

        @Override
        public String toString() {
            return "File{" +
                    "file_id='" + file_id + '\'' +
                    ", file_name='" + file_name + '\'' +
                    ", file_type=" + file_type +
                    ", docs_file_id='" + docs_file_id + '\'' +
                    ", share_token='" + share_token + '\'' +
                    ", page_count=" + page_count +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    public static class WhiteBoard {
        String whiteboard_id;//	白板 ID
        String canvas_name;//白板名称
        int page_count;//白板页数
        int width;//白板宽度
        int height;//白板高度
    }
}
