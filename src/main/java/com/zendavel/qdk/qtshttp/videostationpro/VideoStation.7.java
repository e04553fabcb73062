package com.zendavel.qdk.qtshttp.videostationpro;
import android.os.Parcelable;

import com.zendavel.qdk.qtshttp.ExtraStationInterface;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VideoStation implements VideoStationInterface,ExtraStationInterface,Parcelable
{
	private QtsHttpSession mSession = new QtsHttpSession();
	private boolean isGetListWithoutThumbIndex = false;

	@Override
	public VSMediaInfo getAdvancedSearchMediaListByGridListView(final int sortBy, final int sortDirection,
			final int pageNumber, final int count,final VSAdvancedSearchEntry vsAdvancedSearchEntry, QtsHttpCancelController cancelController) throws Exception
	{
		// Checked before any URL is built, so a logged-out caller gets
		// QtsHttpNotAuthorizedException and no request is sent.
		if(!isLogin())
		{
			throw new QtsHttpNotAuthorizedException();
		}
		VSMediaInfo rvObj=null;
		try
		{
			rvObj=new VSMediaInfo();
			String httpPrefix ="";
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
			}else{
				httpPrefix = "http://";
			}
			int port;
			if(mSession.isSecureConnection()){
				port = mSession.getSSLPortNum();
			}else{
				port = mSession.getPortNum();
			}
			String hostnamePort = String.format("%s%s:%s", httpPrefix,mSession.getHostName(),port);
			String destUrl = String.format("%s/video/api/list.php?", hostnamePort);
			destUrl += "sid=" + mSession.getSID();
			destUrl += "&t=videos";
			// Each text filter is added only when non-empty, so an empty string means "no filter"
			// for that field; values are URL-encoded as UTF-8.
			if(!vsAdvancedSearchEntry.getTitle().isEmpty())
			{
				destUrl += "&mt=" + URLEncoder.encode(vsAdvancedSearchEntry.getTitle(), "UTF-8");
			}
			if(!vsAdvancedSearchEntry.getDescription().isEmpty())
			{
				destUrl += "&md=" + URLEncoder.encode(vsAdvancedSearchEntry.getDescription(), "UTF-8");
			}
			// -1 marks an unset numeric filter. Source is the one filter that is always sent,
			// falling back to 3 when unset.
			if(vsAdvancedSearchEntry.getSource() != -1)
			{
				destUrl += "&h=" + vsAdvancedSearchEntry.getSource();
			}
			else
			{
				destUrl += "&h=" + 3;
			}
			if(vsAdvancedSearchEntry.getClassification() != -1)
			{
				destUrl += "&vt=" + vsAdvancedSearchEntry.getClassification();
			}
			if(!vsAdvancedSearchEntry.getDateTaken().isEmpty())
			{
				destUrl += "&r=" + URLEncoder.encode(vsAdvancedSearchEntry.getDateTaken(), "UTF-8");
			}
			if(!vsAdvancedSearchEntry.getResolution().isEmpty())
			{
				destUrl += "&fh=" + URLEncoder.encode(vsAdvancedSearchEntry.getResolution(), "UTF-8");
			}
			if(!vsAdvancedSearchEntry.getDuration().isEmpty())
			{
				destUrl += "&dur=" + URLEncoder.encode(vsAdvancedSearchEntry.getDuration(), "UTF-8");
			}
			if(!vsAdvancedSearchEntry.getFileSize().isEmpty())
			{
				destUrl += "&fs=" + URLEncoder.encode(vsAdvancedSearchEntry.getFileSize(), "UTF-8");
			}
			if(vsAdvancedSearchEntry.getColorLabel() != -1)
			{
				destUrl += "&l=" + vsAdvancedSearchEntry.getColorLabel();
			}
			if(vsAdvancedSearchEntry.getRating() != -1)
			{
				destUrl += "&m=" + vsAdvancedSearchEntry.getRating();
			}
			if(vsAdvancedSearchEntry.getWatched() != -1)
			{
				destUrl += "&w=" + vsAdvancedSearchEntry.getWatched();//watched
			}
			switch (vsAdvancedSearchEntry.getTagType())
			{
				// Tag types 0 and 1 send a fixed keyword instead of user tags.
				case 0:
					destUrl += "&k=" + URLEncoder.encode("//tagged","UTF-8");
					break;
				case 1:
					destUrl += "&k=" + URLEncoder.encode("//untagged","UTF-8");
					break;
				case 2:
					// Tag type 2 needs a match type of 0 (OR) or 1 (AND). If the tag text is
					// empty, km is still sent but k is not.
					if(vsAdvancedSearchEntry.getTagMatchType() == 0)
					{
						destUrl += "&km=OR";
					}
					else if(vsAdvancedSearchEntry.getTagMatchType() == 1)
					{
						destUrl += "&km=AND";
					}
					else
					{
						// unknown match type: no tag filter is sent
						break;
					}
					if(!vsAdvancedSearchEntry.getTags().isEmpty())
					{
						destUrl += "&k="+URLEncoder.encode(vsAdvancedSearchEntry.getTags(), "UTF-8");
					}
					break;
				default:
					break;
			}
			// A sortBy outside 0..17 sends no s parameter, leaving the order to the server.
			switch (sortBy)
			{
				case 0:
					destUrl += "&s=time";
					break;
				case 1:
					destUrl += "&s=name";
					break;
				case 2:
					destUrl += "&s=dbtime";
					break;
				case 3:
					destUrl += "&s=create";
					break;
				case 4:
					destUrl += "&s=modify";
					break;
				case 5:
					destUrl += "&s=color";
					break;
				case 6:
					destUrl += "&s=rating";
					break;
				case 7:
					destUrl += "&s=timeline";
					break;
				case 8:
					destUrl += "&s=filesize";
					break;
				case 9:
					destUrl += "&s=mime";
					break;
				case 10:
					destUrl += "&s=custom";
					break;
				case 11:
					destUrl += "&s=duration";
					break;
				case 12:
					destUrl += "&s=dimensions";
					break;
				case 13:
					destUrl += "&s=tv_episodeOrder";
					break;
				case 14:
					destUrl += "&s=watch";
					break;
				case 15:
					destUrl += "&s=air_date";
					break;
				case 16:
					destUrl += "&s=classification";
					break;
				case 17:
					destUrl += "&s=path";
					break;
				default:
					break;

			}
			// Sort 13 never sends a direction, so sortDirection is ignored for it. Any other
			// direction besides 0 or 1 is also dropped.
			if (sortBy != 13)
			{
				switch (sortDirection)
				{
					case 0:
						destUrl += "&sd=ASC";
						break;
					case 1:
						destUrl += "&sd=DESC";
						break;
					default:
						break;
				}
			}
			destUrl += "&p=" + pageNumber;
			destUrl += "&c=" + count;
			// Only sent when the flag is set; otherwise the parameter is left out entirely.
			if(this.isGetListWithoutThumbIndex){
				destUrl += "&show_all=1";
			}
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getAdvancedSearchMediaListByGridListView destUrl:"+destUrl);
			QtsHttpResponse retRequest= QtsHttpConnection.setRequest(mSession, destUrl,cancelController);
			// Only these codes abort here. Any other code falls through and its body is parsed as
			// XML.
			switch (retRequest.getResponseCode())
			{
				case 84:
				case 96:
				{
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				}
				case 101:
				{
					QtsHttpException qtse = new QtsHttpServerNotExistException();
					throw qtse;
				}
				case 102:
				{
					QtsHttpException qtse = new QtsHttpSSLCertificateException();
					throw qtse;
				}
			}
			String xmlstring = retRequest.getContent();
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getAdvancedSearchMediaListByGridListView xmlstring:"+xmlstring);
			String xmlResponse = xmlstring;
			// getBytes() uses the platform default charset, so the parser decodes with whatever
			// encoding that produces.
			ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlResponse.getBytes());
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xmlR = sp.getXMLReader();
			if(xmlR != null)
			{
				// do not resolve external entities from the server response
				xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				VSXmlMediaListParser xmlParser = new VSXmlMediaListParser();
				xmlR.setContentHandler(xmlParser);
				InputSource inputSource = new InputSource();
				inputSource.setByteStream(result_stream);
				xmlR.parse(inputSource);
				VSXmlMediaListResult data = xmlParser.getXMLData();
				// On a non-"0" status, or a null reader, the method still returns a VSMediaInfo,
				// but with no counts and no list set.
				if(data.getStatus().equals("0"))
				{
					int itemCount=data.getItemCount();
					VSMediaCount mediaCount=new VSMediaCount();
					// An empty list or empty string gives 0. A non-numeric value throws
					// NumberFormatException out of the method.
					mediaCount.setFolderCount(data.getFolderCount().size() > 0 && !data.getFolderCount().get(0).equals("")?Integer.parseInt(data.getFolderCount().get(0)):0);
					mediaCount.setVideoCount(data.getVideoCount().size() > 0 && !data.getVideoCount().get(0).equals("")?Integer.parseInt(data.getVideoCount().get(0)):0);
					rvObj.setMediaCount(mediaCount);
					if(itemCount>0)
					{
						ArrayList<VSMediaEntry> mediaEntryArrayList=new ArrayList<>();
						// Every non-empty list is indexed by i up to itemCount. A list with fewer
						// entries throws IndexOutOfBoundsException, while an empty list falls back
						// to the default.
						for (int i = 0; i < itemCount; i++)
						{
							VSMediaEntry mediaEntry=new VSMediaEntry();
							mediaEntry.setAddToDbTime(data.getAddToDbTime().size() > 0?data.getAddToDbTime().get(i):"");
							mediaEntry.setColorLevel(data.getColorLevel().size() > 0 && !data.getColorLevel().get(i).equals("")?Integer.parseInt(data.getColorLevel().get(i)):0);
							mediaEntry.setComment(data.getComment().size() > 0?data.getComment().get(i):"");
							mediaEntry.setDateCreated(data.getDateCreated().size() > 0?data.getDateCreated().get(i):"");
							mediaEntry.setDateModified(data.getDateModified().size() > 0?data.getDateModified().get(i):"");
							mediaEntry.setDateTime(data.getDateTime().size() > 0?data.getDateTime().get(i):"");
							mediaEntry.setDuration(data.getDuration().size() > 0?data.getDuration().get(i):"");
							mediaEntry.setFilename(data.getFileName().size() > 0?data.getFileName().get(i):"");
							mediaEntry.setFileSize(data.getFileSize().size() > 0 && !data.getFileSize().get(i).equals("")?Long.parseLong(data.getFileSize().get(i)):0);
							mediaEntry.setHeight(data.getHeight().size() > 0 && !data.getHeight().get(i).equals("")?Integer.parseInt(data.getHeight().get(i)):0);
							mediaEntry.setMediaId(data.getId().size() > 0?data.getId().get(i):"");
							mediaEntry.setImportYearMonthDay(data.getImportYearMonthDay().size() > 0?data.getImportYearMonthDay().get(i):"");
							mediaEntry.setKeywords(data.getKeywords().size() > 0?data.getKeywords().get(i):"");
							// Only "folder" (1) and "video" (2) are mapped. Any other value leaves
							// the entry's media type unset.
							if(data.getMediaType().size() > 0 && data.getMediaType().get(i).equals("folder"))
							{
								mediaEntry.setMediaType(1);
							}
							else if(data.getMediaType().size() > 0 && data.getMediaType().get(i).equals("video"))
							{
								mediaEntry.setMediaType(2);
							}
							mediaEntry.setMime(data.getMime().size() > 0?data.getMime().get(i):"");
							mediaEntry.setOrientation(data.getOrientation().size() > 0?data.getOrientation().get(i):"");
							mediaEntry.setMask(data.getMask().size() > 0 && !data.getMask().get(i).equals("")?Integer.parseInt(data.getMask().get(i)):0);
							// Path joins prefix and file name with no separator, e.g. "/Videos/" +
							// "a.mp4" gives "/Videos/a.mp4". It is empty unless both lists have
							// entries.
							mediaEntry.setPath(data.getPrefix().size() > 0 && data.getFileName().size() > 0?data.getPrefix().get(i)+data.getFileName().get(i):"");
							mediaEntry.setPictureTitle(data.getPictureTitle().size() > 0?data.getPictureTitle().get(i):"");
							mediaEntry.setPrefix(data.getPrefix().size() > 0?data.getPrefix().get(i):"");
							mediaEntry.setRating(data.getRating().size() > 0 && !data.getRating().get(i).equals("")?Integer.parseInt(data.getRating().get(i)):0);
							mediaEntry.setUid(data.getUid().size() > 0?data.getUid().get(i):"");
							mediaEntry.setWidth(data.getWidth().size() > 0 && !data.getWidth().get(i).equals("")?Integer.parseInt(data.getWidth().get(i)):0);
							mediaEntry.setYearMonth(data.getYearMonth().size() > 0?data.getYearMonth().get(i):"");
							mediaEntry.setYearMonthDay(data.getYearMonthDay().size() > 0?data.getYearMonthDay().get(i):"");
							// These flags are true unless the value is exactly "0", so a missing
							// list reports the resolution as available.
							mediaEntry.setHasV240p(!(data.getV240P().size() > 0 && data.getV240P().get(i).equals("0")));
							mediaEntry.setHasV360p(!(data.getV360P().size() > 0 && data.getV360P().get(i).equals("0")));
							mediaEntry.setHasV480p(!(data.getV480P().size() > 0 && data.getV480P().get(i).equals("0")));
							mediaEntry.setHasV720p(!(data.getV720P().size() > 0 && data.getV720P().get(i).equals("0")));
							mediaEntry.setHasV1080p(!(data.getV1080P().size() > 0 && data.getV1080P().get(i).equals("0")));
							mediaEntry.setHasVoriginalRTT(!(data.getVoriginalRTT().size() > 0 && data.getVoriginalRTT().get(i).equals("0")));
							mediaEntry.setRealPath(data.getRealPath().size() > 0?data.getRealPath().get(i):"");
							mediaEntry.setPosterPath(data.getPosterPath().size() > 0?data.getPosterPath().get(i):"");
							mediaEntry.setVideoCodec(data.getVideoCodec().size() > 0?data.getVideoCodec().get(i):"");
							mediaEntry.setAudioCodec(data.getAudioCodec().size() > 0?data.getAudioCodec().get(i):"");
							mediaEntry.setEpisodeOrder(data.getEpisodeOrder().size() > 0 && !data.getEpisodeOrder().get(i).equals("")?Integer.parseInt(data.getEpisodeOrder().get(i)):0);
							// Unlike the other numeric fields, a missing season defaults to -1,
							// not 0.
							mediaEntry.setExtSeason(data.getExtSeason().size() > 0 && !data.getExtSeason().get(i).equals("")?Integer.parseInt(data.getExtSeason().get(i)):-1);
							// Like the resolution flags, this is false only for an exact "0".
							mediaEntry.setProjectionType(data.getProjectionType().size() > 0 && data.getProjectionType().get(i).equals("0")?false:true);
							mediaEntryArrayList.add(mediaEntry);
						}
						rvObj.setList(mediaEntryArrayList);
					}
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return rvObj;
	}
	@Override
	public ArrayList<VSCollectionEntry> getCollectionList(final int listCollectionType , final int sortBy, final int sortDirection,
			final int pageNumber, final int count, QtsHttpCancelController cancelController) throws Exception
	{
		try
		{
			// Plain listing uses the shared collection query with search off and an empty filter.
			return getGeneralCollectionList(listCollectionType, true, false, sortBy, sortDirection, 0, "",pageNumber, count,cancelController);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	@Override
	public VSMediaCount getCollectionCount(final int listCollectionType,QtsHttpCancelController cancelController) throws Exception
	{
		// Unlike the media search, this method has no login check before the request.
		try
		{
			VSMediaCount rvObj=null;
			String httpPrefix ="";
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
			}else{
				httpPrefix = "http://";
			}
			int port;
			if(mSession.isSecureConnection()){
				port = mSession.getSSLPortNum();
			}else{
				port = mSession.getPortNum();
			}
			String hostnamePort = String.format("%s%s:%s", httpPrefix,mSession.getHostName(),port);
			// The summary request carries only the session id; listCollectionType only selects
			// which tag is read from the reply.
			String paramsData = String.format("t=summary&sid=%s", mSession.getSID());
			String destUrl = String.format("%s/video/api/list.php?",hostnamePort) + paramsData;
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getCollectionCount destUrl:"+destUrl);
			QtsHttpResponse retRequest= QtsHttpConnection.setRequest(mSession, destUrl,cancelController);
			switch (retRequest.getResponseCode())
			{
				case 84:
				case 96:
				{
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				}
				case 101:
				{
					QtsHttpException qtse = new QtsHttpServerNotExistException();
					throw qtse;
				}
				case 102:
				{
					QtsHttpException qtse = new QtsHttpSSLCertificateException();
					throw qtse;
				}
			}
			String xmlstring = retRequest.getContent();
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getCollectionCount xmlstring:"+xmlstring);
			QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
			// When the status is not "0", the method returns null rather than an empty count.
			if(cf.getTagValue("status").equals("0"))
			{
				rvObj=new VSMediaCount();
				switch (listCollectionType)
				{
					// Type 0 reads the album tag and type 1 reads the smart tag. Other types
					// return a VSMediaCount with the collection count unset.
					case 0:
						// Missing or empty tags give 0. Non-numeric text throws
						// NumberFormatException.
						rvObj.setCollectionCount(cf.getTagValue("album") != null && !cf.getTagValue("album").equals("")?Integer.parseInt(cf.getTagValue("album")):0);
						break;
					case 1:
						rvObj.setCollectionCount(cf.getTagValue("smart") != null && !cf.getTagValue("smart").equals("")?Integer.parseInt(cf.getTagValue("smart")):0);
						break;
					default:
						break;
				}
			}
			return rvObj;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	@Override
	public ArrayList<VSCollectionEntry> getSearchCollectionList(final int listCollectionType, final int sortBy, final int sortDirection,final int filter, final String filterValue,
			final int pageNumber, final int count, QtsHttpCancelController cancelController) throws Exception
	{
		try
		{
			// Same query as getCollectionList, but with search on so that filter and filterValue
			// are applied.
			return getGeneralCollectionList(listCollectionType, true, true, sortBy, sortDirection, filter, filterValue, pageNumber, count,cancelController);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	@Override
	public VSMediaCount getSearchCollectionCount(final int listCollectionType,final int filter, final String filterValue,final QtsHttpCancelController cancelController)
			throws Exception
	{
		try
		{
			// Only the count is wanted, so sort, page and count are fixed at 1.
			return getGeneralCollectionCount(listCollectionType, false, true,1,1, filter, filterValue, 1, 1, cancelController);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

}
