/*
 * Supplies a fixed list of six supported upload file types to a RecyclerView, with each row
 * showing an icon, a name and its extensions. Rows use a plain anonymous ViewHolder, so the child
 * views are looked up again on every bind.
 */
package com.zego.videoconference.business.activity.meeting

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zego.videoconference.R

/**
 * @criteria 当前版本支持的文件类型
 */
class UploadableFileListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The order here is the display order. The extension strings are display text only and are not
     * used to filter picks anywhere in this code.
     */
    private val fileType = arrayOf(
        FileType(R.drawable.ppt2, R.string.ppt_file, ".ppt .pptx"),
        FileType(R.drawable.doc2, R.string.word_file, ".doc .docx"),
        FileType(R.drawable.excel2, R.string.excel_file, ".xls .xlsx"),
        FileType(R.drawable.pdf2, R.string.pdf_file, ".pdf"),
        FileType(R.drawable.piture2, R.string.image_file, ".jpg .jpeg .png .bmp"),
        FileType(R.drawable.txt2, R.string.txt_file, ".txt")
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_file_support_type, parent, false)
        return object : RecyclerView.ViewHolder(view){}
    }

    override fun getItemCount(): Int {
        return fileType.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = fileType[position]
        val icon = holder.itemView.findViewById<ImageView>(R.id.icon)
        val name = holder.itemView.findViewById<TextView>(R.id.name)
        val desc = holder.itemView.findViewById<TextView>(R.id.desc)
        icon.setImageResource(type.iconType)
        name.setText(type.nameRes)
        // The file_extension format string receives the extension list, such as ".jpg .jpeg .png
        // .bmp", as its argument.
        desc.text = String.format(holder.itemView.context.getString(R.string.file_extension), type.desc)
    }

    /**
     * Pairs a drawable id and a string resource id with the literal extension text shown in the
     * row.
     */
    data class FileType(
        var iconType: Int,
        var nameRes: Int,
        var desc: String
    )
}
