package com.lanmetro.base.wrapper.loginmanager.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanmetro.common.library.datastruct.QCL_Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QBW_ServerControllerTest {

    @Test
    public void savedServersAreAddedReadUpdatedAndDeletedAcrossControllers() {
        Context context = RuntimeEnvironment.getApplication();
        QBW_ServerController controller = new QBW_ServerController(context);
        assertTrue(controller.init());

        QCL_Server server = new QCL_Server();
        server.setName("Office NAS");
        server.setHost("127.0.0.1");
        server.setPort("8080");
        server.setSSL("0");
        server.setUsername("admin");
        server.setPassword("s3cret pass");
        server.setRememberPassword("1");
        assertTrue(controller.newServer(server));
        String id = controller.getLatestServerUniqueID();
        assertTrue(id != null && !id.isEmpty());

        QCL_Server read = new QBW_ServerController(context).getServer(id);
        assertEquals("Office NAS", read.getName());
        assertEquals("127.0.0.1", read.getHost());
        assertEquals("8080", read.getPort());
        assertEquals("admin", read.getUsername());
        assertEquals("s3cret pass", read.getPassword());
        assertEquals("1", read.getDoRememberPassword());

        read.setName("Home NAS");
        read.setPort("8081");
        assertTrue(new QBW_ServerController(context).updateServer(id, read));
        QBW_ServerController reopened = new QBW_ServerController(context);
        assertEquals(1, reopened.getServerListDataCount());
        assertEquals("Home NAS", reopened.getServer(id).getName());
        assertEquals("8081", reopened.getServerList().get(0).getPort());

        assertTrue(reopened.deleteServer(id));
        QBW_ServerController afterDelete = new QBW_ServerController(context);
        assertNull(afterDelete.getServer(id));
        assertEquals(0, afterDelete.getServerListDataCount());
    }
}
