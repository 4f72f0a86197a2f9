package domain.model.entity.remote.call.response.group;

/**
 * The server's answer to an edit of a group's information.
 */
public class GroupInfoEdit {
}
