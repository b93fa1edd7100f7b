package com.zego.document;

/**
 * Stand-in for the missing callback of the older native document library. Its only implementer
 * (documentplugin, an older copy) is not built, so it declares no methods.
 */
public interface IZegoDocumentCallback {
}
