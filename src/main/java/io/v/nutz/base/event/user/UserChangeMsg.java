/*
 * A change of users: their ids, the change type, and the unit they left and joined.
 */
package io.v.nutz.base.event.user;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserChangeMsg {

	private List<String> userIds;

	private int type;

	private String oldUnitId;

	private String newUnitId;
}
