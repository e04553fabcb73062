package com.lanmetro.common.library.search.udpsearch;

/** Told of each NAS that answers a UDP search, on the search's receiving thread. */
public interface QCL_PacketReceivedEvent {

	void fire(QCL_PacketReceivedEventParam param);
}
