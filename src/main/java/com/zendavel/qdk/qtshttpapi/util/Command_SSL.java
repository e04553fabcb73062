package com.zendavel.qdk.qtshttpapi.util;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * The nassystem Command_SSL with the execute forms HelperFunction calls and a constructor that
 * takes the server, whose certificate choice (id, pass) the connection follows. A refused
 * certificate is told to the controller as error 41, as the login code checks.
 */
public class Command_SSL extends com.zendavel.qdk.qtshttpapi.nassystem.Command_SSL
{
	public Command_SSL(Context _context, String _command, int _timeout)
	{
		super(_context, _command, _timeout);
	}

	public Command_SSL(Context _context, String _command, int _timeout, QCL_Server server)
	{
		super(_context, _command, _timeout);
		if (server != null)
		{
			serverId = server.getUniqueID();
			isSslCertificatePass = server.isSslCertificatePass();
			needCheckNetwork(server);
		}
	}

	public String[] execute(String method, QBW_CommandResultController cmdResController)
	{
		return execute(method, true, cmdResController);
	}

	public String[] execute(String method, boolean returnResult, QBW_CommandResultController cmdResController)
	{
		if (cmdResController != null && cmdResController.isCancelled())
			return new String[]{ null, null };
		String[] states = execute();
		if (cmdResController != null)
		{
			if (String.valueOf(STATE_LOGIN_CERTIFICATE_EXCEPTION).equals(states[0]))
				cmdResController.setErrorCode(41);
			else if (!String.valueOf(STATE_RESULT_OK).equals(states[0]))
				cmdResController.setErrorCode(Integer.parseInt(states[0]));
		}
		if (!returnResult)
			states[1] = null;
		return states;
	}
}
