// Stand-in for the Bukkit API's Event base class.
package org.bukkit.event;

public abstract class Event {
}
