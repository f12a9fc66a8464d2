/*
 * Client setup registers the receiver for player-throw packets, a renderer for the
 * CUSTOM_FALLING_BLOCK entity type, and an end-of-tick hook. On each tick the hook looks for a new
 * press of the drop key. If the player carries a block, entity or player, it sends the current
 * power factor to the server, then advances ClientThrowHandler.
 */
package com.valnolio.carryonextend;

import com.valnolio.carryonextend.client.ClientThrowHandler;
import com.valnolio.carryonextend.client.PowerThrowHandler;
import com.valnolio.carryonextend.client.renderer.CustomFallingBlockRenderer;
import com.valnolio.carryonextend.network.FabricNetworkHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import tschipp.carryon.common.carry.CarryOnData;
import tschipp.carryon.common.carry.CarryOnDataManager;

public class CarryOnExtendClient implements ClientModInitializer {

    /**
     * True while the key stays down after a press was handled, so one hold sends at most one
     * packet.
     */
    private boolean dropPressed;

    @Override
    public void onInitializeClient() {
        FabricNetworkHandler.registerClientReceivers();

        EntityRendererRegistry.register(CarryOnExtend.CUSTOM_FALLING_BLOCK, CustomFallingBlockRenderer::new);

        ClientTickEvents.END_CLIENT_TICK.register(this::onEndClientTick);
    }

    private void onEndClientTick(class_310 minecraft) {
        handleDropKey(minecraft);
        ClientThrowHandler.tick();
    }

    private void handleDropKey(class_310 minecraft) {
        class_1657 player = minecraft.field_1724;
        if (player == null) {
            // With no player, clearing the flag means the next press after a player exists is
            // treated as new.
            dropPressed = false;
            return;
        }

        // Only act once per press of the drop key, not on every tick it is held
        boolean currentlyPressed = minecraft.field_1690.field_1869.method_1434();
        if (!currentlyPressed) {
            dropPressed = false;
            return;
        }
        if (dropPressed) {
            return;
        }
        // The press is used up here, before the carry check, so holding the key and then picking
        // something up does not send a packet.
        dropPressed = true;

        CarryOnData carry = CarryOnDataManager.getCarryData(player);
        // Entity and player carries both set this flag, which is sent as the packet's entity value
        // to mark them apart from block carries.
        boolean carryingEntity = carry.isCarrying(CarryOnData.CarryType.ENTITY)
                || carry.isCarrying(CarryOnData.CarryType.PLAYER);
        if (!carryingEntity && !carry.isCarrying(CarryOnData.CarryType.BLOCK)) {
            return;
        }
        FabricNetworkHandler.sendThrowPowerToServer(PowerThrowHandler.getPowerFactor(), carryingEntity);
    }
}
