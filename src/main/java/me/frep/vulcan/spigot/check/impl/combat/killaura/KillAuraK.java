/*
 * Flags players whose attack timing is too regular. Each attack packet that is not exempt under
 * FAST adds the milliseconds since the previous counted attack to a list. When ten intervals have
 * been collected, the spread between the largest and smallest is checked. A spread under 50 ms
 * raises the buffer and flags once it passes maxBuffer; a wider spread lowers it. The list is then
 * cleared, so each batch of ten is judged on its own.
 */
package me.frep.vulcan.spigot.check.impl.combat.killaura;

import com.github.retrooper.packetevents.event.PacketEvent;
import com.github.retrooper.packetevents.wrapper.play.client.WrapperPlayClientInteractEntity;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.api.CheckInfo;

@CheckInfo(name = "Kill Aura", type = 'K', complexType = "Pattern", description = "Attack pattern.")
public class KillAuraK extends AbstractCheck {

	private final List<Long> delays = Lists.newArrayList();
	/**
	 * Starts at zero, so the first interval equals the current epoch time and widens the first
	 * batch's spread.
	 */
	private long lastTime;

	public KillAuraK(PlayerData data) {
		super(data);
	}

	@Override
	public void handlePacket(Object[] objects) {
		PacketEvent packetEvent = (PacketEvent) objects[0];
		long key = (Long) objects[1];
		// Per-call keys expected by the inherited helpers
		long exemptKey = key ^ 0x526b686cf961L;
		long flagKey = key ^ 0x18c56fb2e5d0L;
		long validKey = key ^ 0x2cf8085084e7L;

		if (!isUseEntity(new Object[]{packetEvent, validKey})) {
			return;
		}

		WrapperPlayClientInteractEntity interactEntity = data.getInteractEntityWrapper(new Object[0]);

		// Non-attack interactions return here and leave lastTime untouched.
		if (interactEntity.getAction() != WrapperPlayClientInteractEntity.InteractAction.ATTACK) {
			return;
		}

		if (isExempt(new Object[]{new ExemptType[]{ExemptType.FAST}, exemptKey})) {
			return;
		}

		// Exempt attacks returned above, so they neither add a sample nor move lastTime.
		long delay = System.currentTimeMillis() - lastTime;

		// ArrayList.add returns true, so this only tests whether the tenth sample has arrived.
		if (delays.add(delay) && delays.size() == 10) {
			Collections.sort(delays);

			// After sorting, this is the slowest gap minus the fastest, e.g. gaps from 98 to 130
			// ms give 32, which is under 50.
			long elapsedTime = delays.get(delays.size() - 1) - delays.get(0);

			if (elapsedTime < 50) {
				if (increaseBuffer(new Object[0]) > maxBuffer) {
					String info = messagePrefix + elapsedTime;

					fail(new Object[]{flagKey, info});
				}
			} else {
				decreaseBuffer(new Object[0]);
			}

			delays.clear();
		}

		// Set after scoring, so the next interval is measured from this attack.
		lastTime = System.currentTimeMillis();
	}

	@Override
	public void handleEvent(Object[] objects) {
	}

	/**
	 * Placed before the spread value in the text passed to fail.
	 */
	private static final String messagePrefix;

	static {
		char[] chars = "".toCharArray();

		// Each character is XORed with 28 and a key cycling over seven values
		for (int index = 0; index < chars.length; index++) {
			char key = switch (index % 7) {
				case 0 -> '!';
				case 1 -> 5;
				case 2 -> 'k';
				case 3 -> 'P';
				case 4 -> 'x';
				case 5 -> 'F';
				default -> '?';
			};

			chars[index] = (char) (chars[index] ^ (28 ^ key));
		}

		messagePrefix = new String(chars).intern();
	}
}
