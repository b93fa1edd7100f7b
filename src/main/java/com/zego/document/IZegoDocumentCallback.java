package com.zego.document;

/**
 * Callback of the older native document library, registered through ZegoDocument.registerCallback.
 * Its only implementer (documentplugin, an older copy) is not built, so it declares no methods.
 */
public interface IZegoDocumentCallback {
}
