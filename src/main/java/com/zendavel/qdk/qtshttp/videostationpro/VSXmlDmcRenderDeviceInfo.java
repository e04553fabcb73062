package com.zendavel.qdk.qtshttp.videostationpro;

import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;

/**
 * One renderer as the renderer list gives it, every value as text (the fields of QCL_RenderDeviceInfo).
 */
public class VSXmlDmcRenderDeviceInfo extends QCL_RenderDeviceInfo {
}
