/*
 * Holds the parameter sets for user, group, shared-folder and ACL requests. Each inner class is a
 * bag of public fields that a caller fills in, and each get...Instance method returns a fresh
 * holder with default values. The holders are inner (non-static) classes, so each one is bound to
 * an instance of this outer class, and the factory methods are the way to create them without
 * writing outer.new Inner() at the call site. Every String and ArrayList field has an initialiser,
 * so an untouched holder has no null fields.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import java.util.ArrayList;

public class HTTPRequestConfigDataStructure {

	/**
	 * Each factory call builds a new object with its own new lists, so filling one holder never
	 * changes another holder, even one of the same type.
	 */
	public CreateUserCTX getCreateUserCTXInstance()
	{
		return new CreateUserCTX(); 
	}
	public DeleteUserCTX getDeleteUserCTXInstance()
	{
		return new DeleteUserCTX(); 		
	}
	public CreateNewUserGroupCTX getCreateNewUserGroupCTXInstance()
	{
		return new CreateNewUserGroupCTX();		
	}
	public DeleteUserGroupCTX getDeleteUserGroupCTXInstance()
	{
		return new DeleteUserGroupCTX();
	}
	public CreateShareFolderCTX getCreateShareFolderCTXInstance()
	{
		return new CreateShareFolderCTX();
	}
	public DeleteShareFolderCTX getDeleteShareFolderCTXInstance()
	{
		return new DeleteShareFolderCTX();
	}
	public SetEditUserGroupCTX getSetEditUserGroupCTXInstance()
	{
		return new SetEditUserGroupCTX();
	}
	public SetPrivateNetworkShareCTX getSetPrivateNetworkShareCTXInstance()
	{
		return new SetPrivateNetworkShareCTX();
	}
	public SetEditGroupUserCTX getSetEditGroupUserCTXInstance()
	{
		return new SetEditGroupUserCTX();
	}
	public SetGroupPrivateNetworkShareCTX getSetGroupPrivateNetworkShareCTXInstance()
	{
		return new SetGroupPrivateNetworkShareCTX();
	}
	public GetACLListCTX getGetACLListCTXInstance()
	{
		return new GetACLListCTX();
	}
	public SetACLListCTX getSetACLListCTXInstance()
	{	
		return new SetACLListCTX();
	}
	public SetShareAccessControlCTX getSetShareAccessControlCTXInstance()
	{
		return new SetShareAccessControlCTX();
	}
	/**
	 * The int count fields beside each list are plain fields that nothing here updates. Whoever
	 * fills the holder sets each count to match its list, for example DelCount = 2 after adding
	 * two names to DelUserList.
	 */
	public class DeleteUserCTX
	{
		/**
		 * Apply is an int flag that starts at 0.
		 */
		public int Apply= 0;
		public int DelCount= 0;
		/**
		 * The home-deletion choice is stored as the text "false", not as a boolean, so a caller
		 * replaces it with another string value.
		 */
		public String DelUserHome= "false";
		public ArrayList<String> DelUserList = new ArrayList<>();
		
		
		public DeleteUserCTX() 
		{
		}	
		
	}
	public class DeleteUserGroupCTX
	{
		public ArrayList<String> DeleteUserGroupList = new ArrayList<>();
		public int DeleteUserGroupCount= 0;
		public DeleteUserGroupCTX() 
		{
		}
		
	}
	public class DeleteShareFolderCTX
	{
		/**
		 * The symbolic-link option is an int that starts at 0. It sits alongside the folder list
		 * and its separate count.
		 */
		public int DeleteShareFolderSymbolicLink = 0;
		public ArrayList<String> DeleteShareFolderList = new ArrayList<>();
		public int DeleteShareFolderCount= 0 ;
		public DeleteShareFolderCTX() 
		{
		}
		
	}
	public class SetEditUserGroupCTX
	{
		/**
		 * There are two lists for one user, each with its own length field. SelectGroupList and
		 * UnSelectGroupList are separate, and both start empty.
		 */
		public int SelectGroupLen = 0;
		public ArrayList<String> SelectGroupList = new ArrayList<>();
		public int UnSelectGroupLen= 0;
		public ArrayList<String> UnSelectGroupList = new ArrayList<>();
		public String UserName= "";	
		
		public SetEditUserGroupCTX() 
		{
		}
		
	}
	public class SetEditGroupUserCTX
	{
		/**
		 * This is the mirror of SetEditUserGroupCTX. It holds selected and unselected user names
		 * for the single group named in GroupName.
		 */
		public int SelectUserLen= 0;
		public ArrayList<String> SelectUserList = new ArrayList<>();
		public int UnSelectUserLen= 0;
		public ArrayList<String> UnSelectUserList = new ArrayList<>();
		public String GroupName= "";
		
		public SetEditGroupUserCTX() 
		{
		}
		
	}
	public class SetGroupPrivateNetworkShareCTX
	{
		/**
		 * It holds four share lists (empty, no access, read-only, read-write), each with its own
		 * length. It has the same shape as SetPrivateNetworkShareCTX, but it is keyed by GroupName
		 * instead of UserName.
		 */
		public int  EmptyShareLen= 0;
		public ArrayList<String> EmptyShareList = new ArrayList<>();
		public int NoShareLen= 0;
		public ArrayList<String> NoShareList = new ArrayList<>();
		public int RDShareLen= 0;
		public ArrayList<String> RDShareList = new ArrayList<>();
		public int RWShareLen= 0;
		public ArrayList<String> RWShareList = new ArrayList<>();	
		public String GroupName= "";
		
		public SetGroupPrivateNetworkShareCTX() 
		{
		}
		
	}
	public class SetPrivateNetworkShareCTX
	{
		public int  EmptyShareLen = 0;
		public ArrayList<String> EmptyShareList = new ArrayList<>();
		public int NoShareLen= 0;
		public ArrayList<String> NoShareList = new ArrayList<>();
		public int RDShareLen= 0;
		public ArrayList<String> RDShareList = new ArrayList<>();
		public int RWShareLen= 0;
		public ArrayList<String> RWShareList = new ArrayList<>();
		public String UserName= "";		
		
		public SetPrivateNetworkShareCTX() 
		{
		}
		
	}
	/**
	 * The path and owner are strings, and stickybit, update_all and update_modified are int flags
	 * that start at 0. After them come seven user categories and seven group categories, each a
	 * count plus a list.
	 */
	public class SetACLListCTX
	{
		public String	share_name_path = "";
		public String   owner			= "";
		public int      stickybit		= 0;
		public int      update_all		= 0;
		public int		update_modified	= 0;
		
		public int	rd_userLen			= 0;
		public ArrayList<String> rd_userList = new ArrayList<>();
		public int	rw_userLen			= 0;
		public ArrayList<String> rw_userList = new ArrayList<>();
		public int	admin_rw_userLen	= 0;
		public ArrayList<String> admin_rw_userList = new ArrayList<>();
		public int	no_userLen			= 0;
		public ArrayList<String> no_userList = new ArrayList<>();
		public int	ad_userLen			= 0;
		public ArrayList<String> ad_userList = new ArrayList<>();
		public int	empty_userLen		= 0;
		public ArrayList<String> empty_userList = new ArrayList<>();
		public int	del_userLen			= 0;
		public ArrayList<String> del_userList = new ArrayList<>();
		
		public int	rd_groupLen			= 0;
		public ArrayList<String> rd_groupList = new ArrayList<>();
		public int	rw_groupLen		    = 0;
		public ArrayList<String> rw_groupList = new ArrayList<>();
		public int	admin_rw_groupLen	= 0;
		public ArrayList<String> admin_rw_groupList = new ArrayList<>();
		public int	no_groupLen			= 0;
		public ArrayList<String> no_groupList = new ArrayList<>();
		public int	ad_groupLen			= 0;
		public ArrayList<String> ad_groupList = new ArrayList<>();
		public int	empty_groupLen		= 0;
		public ArrayList<String> empty_groupList = new ArrayList<>();
		public int	del_groupLen		= 0;
		public ArrayList<String> del_groupList = new ArrayList<>();
		
		
		public SetACLListCTX() 
		{
		}
		
	}
	/**
	 * It has the same user and group categories as SetACLListCTX, but it is keyed by sharename and
	 * adds guestSelect. It has no owner, sticky-bit or update flags.
	 */
	public class SetShareAccessControlCTX
	{
		public String	sharename	= "";
		public String	guestSelect	= "";
		
		public int	rd_userLen		= 0;
		public ArrayList<String> rd_userList = new ArrayList<>();
		public int	rw_userLen		= 0;
		public ArrayList<String> rw_userList = new ArrayList<>();
		public int	no_userLen		= 0;
		public ArrayList<String> no_userList = new ArrayList<>();
		public int	empty_userLen	= 0;
		public ArrayList<String> empty_userList = new ArrayList<>();
		public int	del_userLen		= 0;
		public ArrayList<String> del_userList = new ArrayList<>();
		public int	rd_groupLen		= 0;
		public ArrayList<String> rd_groupList = new ArrayList<>();
		public int	rw_groupLen		= 0;
		public ArrayList<String> rw_groupList = new ArrayList<>();
		public int	no_groupLen		= 0;
		public ArrayList<String> no_groupList = new ArrayList<>();
		public int	empty_groupLen	= 0;
		public ArrayList<String> empty_groupList = new ArrayList<>();
		public int	del_groupLen	= 0;
		public ArrayList<String> del_groupList = new ArrayList<>();
		
		public int	ad_userLen			= 0;
		public ArrayList<String> ad_userList = new ArrayList<>();
		public int	admin_rw_userLen	= 0;
		public ArrayList<String> admin_rw_userList = new ArrayList<>();
		public int	ad_groupLen			= 0;
		public ArrayList<String> ad_groupList = new ArrayList<>();
		public int	admin_rw_groupLen	= 0;
		public ArrayList<String> admin_rw_groupList = new ArrayList<>();
		
		public SetShareAccessControlCTX() {}
	}
	public class GetACLListCTX
	{
		/**
		 * type is an int selector that starts at 0. Filter and Share_Name_Path start as empty
		 * text.
		 */
		public int 		type = 0;
		public String 	Filter = "";
		public String 	Share_Name_Path = "";	
		/**
		 * A single count, GroupLen, sits beside two lists, GroupList and GroupPrivList. UserList
		 * has its own count, UserLen.
		 */
		public int GroupLen= 0;
		public ArrayList<String> GroupList = new ArrayList<>();
		public ArrayList<String> GroupPrivList = new ArrayList<>();
		public int UserLen = 0;
		public ArrayList<String> UserList = new ArrayList<>();
		public GetACLListCTX()
		{			
		}
	}
	public class CreateShareFolderCTX
	{
		public static final String SETUP_NOLIMIT = "nolimit";
		/**
		 * SETUP_ADMIN_ONLY is the empty string, which is also the starting value of AccessRight.
		 * So a holder whose AccessRight is never set already equals SETUP_ADMIN_ONLY.
		 */
		public static final String SETUP_ADMIN_ONLY = "";
		public static final String SETUP_USERS = "setup_users";
		public static final String SETUP_GROUPS = "setup_groups";
		
		public String AccessRight				= ""; // NOLIMIT, ADMIN_ONLY, SETUP_USERS, SETUP_GROUPS
		public String Comment               	= "";
		public String Guest                 	= "";
		public int hidden                  	= 0;
		public String ImgFilePath           	= "";
		public int Oplock                  	= 0;
		public String PathType              	= "";
		/**
		 * The recycle bin starts enabled at 1, while the administrator-only recycle-bin flag
		 * starts at 0.
		 */
		public int recycle_bin             	= 1;
		public int recycle_bin_administrator	= 0;
		public String ShareName             	= "";	
		/**
		 * Deny, read-only and read-write access are each kept as a name list plus a separate
		 * count, first for users and then for groups.
		 */
		public ArrayList<String> DenyAccessUserName = new ArrayList<>();
		public int DenyAccessUserCount        = 0;
		public ArrayList<String> ReadOnlyAccessUserName = new ArrayList<>();
		public int ReadOnlyAccessUserCount    = 0;
		public ArrayList<String> ReadWriteAccessUserName = new ArrayList<>();		
		public int ReadWriteAccessUserCount        	= 0;
		/**
		 * The volume number and firmware text also appear in CreateUserCTX, and both start at 0
		 * and empty in each class.
		 */
		public int ShareFolderDiskVolumeNum= 0;
		public String FirmwareVersion= "" ;
		
		public ArrayList<String> DenyAccessGroupName = new ArrayList<>();
		public int DenyAccessGroupCount = 0;
		public ArrayList<String> ReadOnlyAccessGroupName	= new ArrayList<>();  
		public int ReadOnlyAccessGroupCount           = 0;
		public ArrayList<String> ReadWriteAccessGroupName = new ArrayList<>();
		public int ReadWriteAccessGroupCount          	= 0;
		
		
		public CreateShareFolderCTX() {
		}
		
	}
	public class CreateNewUserGroupCTX
	{
		/**
		 * This holds the name of the new group, the users to add to it, and a count that the
		 * caller keeps in step with UserAddList.
		 */
		public String NewGroupName      = "";
		public ArrayList<String> UserAddList = new ArrayList<>();
		public int UserAddCount         = 0;
		
		public CreateNewUserGroupCTX() 
		{
		}
		
	}
	public class CreateUserCTX 
	{
		public String UserName              = "";
		public String PWD                   = "";
		public String UserEMail             = "";
		public String UserDescription       = "";
		public String Comment      			= "";
		public int PrivSharedFolder         = 0;
		public int QuotaSize               	= 0;
		public String SetEMail              = "";
		/**
		 * The group memberships and the no-access, read-only and read-write share names are each a
		 * list paired with a separately set count.
		 */
		public ArrayList<String> GroupName 	   = new ArrayList<>();
		public int GroupCount              	= 0;
		public int HideSharedFolder        	= 0;
		public ArrayList<String> NoShareName   = new ArrayList<>();
		public int NoShareCount            	= 0;
		public int OplocksSupport          	= 0;
		public String PathType              	= "";
		public String PrivShareName         	= "";
		public int QuotaSupport            	= 0;
		public String QuotaType             	= "";
		public ArrayList<String> ReadOnlyShareFolderName = new ArrayList<>();
		public int ReadOnlyShareFolderCount   = 0;
		/**
		 * Recursive and SetApplicationPrivilege start at 1, while the other int flags in this
		 * class start at 0.
		 */
		public int Recursive               	= 1;
		public ArrayList<String> ReadWriteShareFolderName = new ArrayList<>();
		public int ReadWriteShareFolderCount  = 0;
		public int SetApplicationPrivilege		    = 1;  
		/**
		 * SendMail has no initialiser, so Java gives it 0, the same start value as the zeroed
		 * flags below.
		 */
		public int SendMail                 ;
		/**
		 * These per-service ints (AFP through DOWNLOAD_STATION) all start at 0 and are set one by
		 * one by the caller.
		 */
		public int AFP							= 0;
		public int FTP							= 0;
		public int   SAMBA							= 0;
		public int  WEBDAV							= 0;
		public int WFM								= 0;	
		public int Qsync							= 0;
		public int MULTIMEDIA_STATION			= 0;
		public int MUSIC_STATION				= 0;
		public int PHOTO_STATION				= 0;
		public int VIDEO_STATION				= 0;
		public int DOWNLOAD_STATION				= 0;
		
		public int ShareFolderDiskVolumeNum = 0;
		public String FirmwareVersion		= "";
		/**
		 * recycle_bin has no initialiser, so it starts at 0 here. In CreateShareFolderCTX, the
		 * field of the same name starts at 1.
		 */
		public int recycle_bin;
		public int recycle_bin_administrators_only= 0;
		
		public CreateUserCTX() 
		{
		}
		
	}
	
}
