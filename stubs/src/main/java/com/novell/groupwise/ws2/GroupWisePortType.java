/*
 * Stand-in for the GroupWise SOAP port type: no registry serves it, so this project declares one
 * document/literal operation for each POA call that EasySoap makes. Every operation but login
 * takes the session id and yields a Status; results come back as Holder OUT parameters.
 */
package com.novell.groupwise.ws2;

import java.math.BigDecimal;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebParam.Mode;
import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

@WebService(name = "GroupWisePortType", targetNamespace = GroupWisePortType.NAMESPACE)
public interface GroupWisePortType {
    String NAMESPACE = "urn:gwsoap:service";
    String SERVICE = "GroupWiseService";

    LoginResponse login(@WebParam(name = "auth") Authentication auth,
            @WebParam(name = "language") String language, @WebParam(name = "version") BigDecimal version);

    Status logout(@WebParam(name = "session") String session);

    Status getJunkMailSettings(@WebParam(name = "session") String session,
            @WebParam(name = "settings", mode = Mode.OUT) Holder<SettingsList> settings);

    Status modifyJunkMailSettings(@WebParam(name = "session") String session,
            @WebParam(name = "settings") SettingsList settings);

    Status getJunkEntries(@WebParam(name = "session") String session,
            @WebParam(name = "container") JunkHandlingListType container,
            @WebParam(name = "junk", mode = Mode.OUT) Holder<JunkHandlingList> junk);

    Status createJunkEntry(@WebParam(name = "session") String session, @WebParam(name = "entry") JunkEntry entry,
            @WebParam(name = "id", mode = Mode.OUT) Holder<String> id);

    Status modifyJunkEntry(@WebParam(name = "session") String session, @WebParam(name = "entry") JunkEntry entry);

    Status removeJunkEntry(@WebParam(name = "session") String session, @WebParam(name = "id") String id);

    Status getProxyAccessList(@WebParam(name = "session") String session,
            @WebParam(name = "entry", mode = Mode.OUT) Holder<List<AccessRightEntry>> entries);

    Status getProxyList(@WebParam(name = "session") String session,
            @WebParam(name = "proxy", mode = Mode.OUT) Holder<List<ProxyUser>> proxies);

    Status createProxyAccess(@WebParam(name = "session") String session,
            @WebParam(name = "entry") AccessRightEntry entry,
            @WebParam(name = "id", mode = Mode.OUT) Holder<String> id);

    Status modifyProxyAccess(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "updates") AccessRightChanges updates);

    Status removeProxyAccess(@WebParam(name = "session") String session, @WebParam(name = "id") String id);

    Status removeProxyUser(@WebParam(name = "session") String session, @WebParam(name = "id") String id);

    Status getLibraryList(@WebParam(name = "session") String session,
            @WebParam(name = "libraries", mode = Mode.OUT) Holder<LibraryList> libraries);

    Status getLibraryItem(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "version") Long version, @WebParam(name = "library") String library,
            @WebParam(name = "item", mode = Mode.OUT) Holder<Item> item);

    Status getDocumentTypeList(@WebParam(name = "session") String session,
            @WebParam(name = "library") String library,
            @WebParam(name = "items", mode = Mode.OUT) Holder<DocumentTypeList> items);

    Status updateVersionStatus(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "event") VersionEventType event, @WebParam(name = "part") SignatureData part,
            @WebParam(name = "result", mode = Mode.OUT) Holder<SignatureData> result);

    Status createItem(@WebParam(name = "session") String session, @WebParam(name = "item") Item item,
            @WebParam(name = "notification") SharedFolderNotification notification,
            @WebParam(name = "id", mode = Mode.OUT) Holder<List<String>> ids);

    Status createItems(@WebParam(name = "session") String session, @WebParam(name = "item") List<Item> items,
            @WebParam(name = "id", mode = Mode.OUT) Holder<List<String>> ids);

    Status sendItem(@WebParam(name = "session") String session, @WebParam(name = "item") Item item,
            @WebParam(name = "id", mode = Mode.OUT) Holder<List<String>> ids);

    Status acceptShare(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "name") String name, @WebParam(name = "container") String container,
            @WebParam(name = "description") String description,
            @WebParam(name = "folder", mode = Mode.OUT) Holder<String> folder);

    Status addItem(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "id") String id);

    Status addItems(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "items") ItemRefList items);

    Status removeItem(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "id") String id);

    Status removeItems(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "items") ItemRefList items);

    Status moveItem(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "from") String from, @WebParam(name = "container") String container,
            @WebParam(name = "name") String name, @WebParam(name = "parent") String parent);

    Status purge(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items);

    Status purgeDeletedItems(@WebParam(name = "session") String session);

    Status modifyItem(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "notification") SharedFolderNotification notification,
            @WebParam(name = "updates") ItemChanges updates, @WebParam(name = "ignoreVersion") Long ignoreVersion,
            @WebParam(name = "modified", mode = Mode.OUT) Holder<XMLGregorianCalendar> modified);

    Status modifyItems(@WebParam(name = "session") String session,
            @WebParam(name = "item") List<ModifyItem> items,
            @WebParam(name = "modified", mode = Mode.OUT) Holder<List<XMLGregorianCalendar>> modified);

    Status stubItem(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "archive") String archive,
            @WebParam(name = "result", mode = Mode.OUT) Holder<String> result);

    Status restoreItem(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "item") Item item, @WebParam(name = "id", mode = Mode.OUT) Holder<String> id);

    Status retract(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items,
            @WebParam(name = "comment") String comment, @WebParam(name = "retractingAllInstances") Boolean all,
            @WebParam(name = "keepCopy") Boolean keepCopy, @WebParam(name = "retractType") RetractType type);

    Status markPrivate(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items);

    Status markUnPrivate(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items);

    Status markRead(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items);

    Status markUnRead(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items);

    Status reply(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "view") List<String> view, @WebParam(name = "item", mode = Mode.OUT) Holder<Item> item);

    Status forward(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "view") List<String> view, @WebParam(name = "embed") boolean embed,
            @WebParam(name = "item", mode = Mode.OUT) Holder<Item> item);

    Status getCategoryList(@WebParam(name = "session") String session,
            @WebParam(name = "category", mode = Mode.OUT) Holder<List<Category>> categories);

    Status getAddressBookList(@WebParam(name = "session") String session,
            @WebParam(name = "book", mode = Mode.OUT) Holder<List<AddressBook>> books);

    Status getCustomList(@WebParam(name = "session") String session,
            @WebParam(name = "customs", mode = Mode.OUT) Holder<CustomList> customs);

    Status removeCustomDefinition(@WebParam(name = "session") String session,
            @WebParam(name = "customs") CustomList customs, @WebParam(name = "doAsynchronous") boolean checkRef,
            @WebParam(name = "deleteLastInFolder") boolean deleteLastInFolder);

    Status getFolder(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "folderType") FolderType folderType, @WebParam(name = "types") List<MessageType> types,
            @WebParam(name = "source") List<ItemSource> sources, @WebParam(name = "view") List<String> view,
            @WebParam(name = "folder", mode = Mode.OUT) Holder<Folder> folder);

    Status getFolderList(@WebParam(name = "session") String session, @WebParam(name = "parent") String parent,
            @WebParam(name = "view") List<String> view, @WebParam(name = "recurse") boolean recurse,
            @WebParam(name = "imap") boolean imap, @WebParam(name = "nntp") boolean nntp,
            @WebParam(name = "folders", mode = Mode.OUT) Holder<FolderList> folders);

    Status getQuickMessages(@WebParam(name = "session") String session,
            @WebParam(name = "startDate") XMLGregorianCalendar startDate, @WebParam(name = "container") String container,
            @WebParam(name = "types") List<MessageType> types, @WebParam(name = "source") List<ItemSource> sources,
            @WebParam(name = "view") List<String> view, @WebParam(name = "count") int count,
            @WebParam(name = "newStartDate", mode = Mode.OUT) Holder<XMLGregorianCalendar> newStartDate,
            @WebParam(name = "items", mode = Mode.OUT) Holder<List<Item>> items);

    Status getRuleList(@WebParam(name = "session") String session,
            @WebParam(name = "rules", mode = Mode.OUT) Holder<RuleList> rules);

    Status executeRule(@WebParam(name = "session") String session, @WebParam(name = "id") String id);

    Status addMembers(@WebParam(name = "session") String session, @WebParam(name = "group") String group,
            @WebParam(name = "members") GroupMemberList members);

    Status removeMembers(@WebParam(name = "session") String session, @WebParam(name = "group") String group,
            @WebParam(name = "members") GroupMemberList members);

    Status getUserList(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "name") String name, @WebParam(name = "user", mode = Mode.OUT) Holder<List<UserInfo>> users);

    Status modifyPassword(@WebParam(name = "session") String session, @WebParam(name = "old") String oldPassword,
            @WebParam(name = "new") String newPassword);

    Status getSettings(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "settings", mode = Mode.OUT) Holder<Settings> settings);

    Status modifySettings(@WebParam(name = "session") String session,
            @WebParam(name = "settings") SettingsList settings);

    Status getDeltaInfo(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "deltaInfo", mode = Mode.OUT) Holder<DeltaInfo> deltaInfo);

    Status getDeltas(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "view") List<String> view, @WebParam(name = "deltaInfo") DeltaInfo deltaInfo,
            @WebParam(name = "items", mode = Mode.OUT) Holder<Items> items);

    Status getTimezoneList(@WebParam(name = "session") String session,
            @WebParam(name = "timezones", mode = Mode.OUT) Holder<TimezoneList> timezones);

    Status accept(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items,
            @WebParam(name = "comment") String comment, @WebParam(name = "acceptLevel") AcceptLevel acceptLevel,
            @WebParam(name = "recurrenceAllInstances") Long recurrenceAllInstances);

    Status acceptRequest(@WebParam(name = "session") String session,
            @WebParam(name = "acceptLevel") AcceptLevel acceptLevel, @WebParam(name = "comment") String comment,
            @WebParam(name = "items") ItemRefList items, @WebParam(name = "freeBusyRecalc") Long freeBusyRecalc);

    Status decline(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items,
            @WebParam(name = "comment") String comment, @WebParam(name = "recurrenceAllInstances") Long recurrenceAllInstances);

    Status unaccept(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items);

    Status complete(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items);

    Status uncomplete(@WebParam(name = "session") String session, @WebParam(name = "items") ItemRefList items);

    Status delegate(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "resource") String resource, @WebParam(name = "comment") String comment,
            @WebParam(name = "distribution") Distribution distribution,
            @WebParam(name = "recurrenceAllInstances") Long recurrenceAllInstances);

    Status startFreeBusySession(@WebParam(name = "session") String session,
            @WebParam(name = "users") FreeBusyUserList users, @WebParam(name = "startDate") XMLGregorianCalendar startDate,
            @WebParam(name = "endDate") XMLGregorianCalendar endDate,
            @WebParam(name = "freeBusySessionId", mode = Mode.OUT) Holder<Integer> handle);

    Status getFreeBusy(@WebParam(name = "session") String session,
            @WebParam(name = "freeBusySessionId") String handle,
            @WebParam(name = "freeBusyStats", mode = Mode.OUT) Holder<FreeBusyStats> stats);

    Status closeFreeBusySession(@WebParam(name = "session") String session,
            @WebParam(name = "freeBusySessionId") int handle);

    Status createCursor(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "view") List<String> view, @WebParam(name = "filter") Filter filter,
            @WebParam(name = "cursor", mode = Mode.OUT) Holder<Integer> cursor);

    Status readCursor(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "cursor") int cursor, @WebParam(name = "forward") boolean forward,
            @WebParam(name = "position") CursorSeek position, @WebParam(name = "count") Integer count,
            @WebParam(name = "items", mode = Mode.OUT) Holder<ItemList> items);

    Status positionCursor(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "cursor") int cursor, @WebParam(name = "seek") CursorSeek seek,
            @WebParam(name = "offset") int offset);

    Status destroyCursor(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "cursor") int cursor);

    Status getItem(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "view") List<String> view, @WebParam(name = "item", mode = Mode.OUT) Holder<Item> item);

    Status getItems(@WebParam(name = "session") String session, @WebParam(name = "container") String container,
            @WebParam(name = "view") List<String> view, @WebParam(name = "filter") Filter filter,
            @WebParam(name = "items") ItemRefList items, @WebParam(name = "count") int count,
            @WebParam(name = "result", mode = Mode.OUT) Holder<Items> result);

    Status setTimestamp(@WebParam(name = "session") String session, @WebParam(name = "backup") XMLGregorianCalendar backup,
            @WebParam(name = "retention") XMLGregorianCalendar retention,
            @WebParam(name = "lastAccess") XMLGregorianCalendar lastAccess);

    GetTimestampResponse getTimestamp(@WebParam(name = "session") String session,
            @WebParam(name = "backup") Boolean backup, @WebParam(name = "retention") Boolean retention,
            @WebParam(name = "noop") Boolean noop, @WebParam(name = "lastAccess") Boolean lastAccess);

    Status getAccountList(@WebParam(name = "session") String session,
            @WebParam(name = "accounts", mode = Mode.OUT) Holder<ItemList> accounts);

    Status getDiskSpaceUsage(@WebParam(name = "session") String session,
            @WebParam(name = "usage", mode = Mode.OUT) Holder<DiskSpaceUsage> usage);

    Status getSignatures(@WebParam(name = "session") String session, @WebParam(name = "global") Boolean global,
            @WebParam(name = "signatures", mode = Mode.OUT) Holder<Signatures> signatures);

    Status createSignature(@WebParam(name = "session") String session,
            @WebParam(name = "signature") Signature signature, @WebParam(name = "id", mode = Mode.OUT) Holder<String> id);

    Status modifySignatures(@WebParam(name = "session") String session,
            @WebParam(name = "signatures") Signatures signatures);

    Status removeSignature(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "all") Boolean all, @WebParam(name = "global") Boolean global);

    Status resolve(@WebParam(name = "session") String session,
            @WebParam(name = "recipients") RecipientList recipients,
            @WebParam(name = "resolved", mode = Mode.OUT) Holder<RecipientList> resolved);

    Status getString(@WebParam(name = "session") String session, @WebParam(name = "id") long id,
            @WebParam(name = "language") String language, @WebParam(name = "string", mode = Mode.OUT) Holder<String> string);

    Status getAttachment(@WebParam(name = "session") String session, @WebParam(name = "id") String id,
            @WebParam(name = "offset") long offset, @WebParam(name = "length") int length,
            @WebParam(name = "part", mode = Mode.OUT) Holder<MessagePart> part);
}
