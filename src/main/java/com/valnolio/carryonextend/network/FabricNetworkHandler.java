/*
 * Defines two channel ids and the send and receive paths for both packets: ThrowPowerPacket goes
 * from client to server, PlayerThrowPacket from server to client. Each receiver decodes its buffer
 * inside the network callback and hands the work to the server or client thread through execute.
 * registerClientReceivers is called from client setup.
 */
package com.valnolio.carryonextend.network;

import com.valnolio.carryonextend.Constants;
import com.valnolio.carryonextend.client.ClientThrowHandler;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class FabricNetworkHandler {

    public static final class_2960 THROW_POWER = Constants.id("throw_power");

    public static final class_2960 PLAYER_THROW = Constants.id("player_throw");

    public static void registerServerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(THROW_POWER, (server, player, handler, buffer, responseSender) -> {
            // Decoding happens in the callback, and only the packet's effect on the player is
            // deferred to the server thread.
            ThrowPowerPacket packet = ThrowPowerPacket.decode(buffer);
            server.execute(() -> packet.handle(player));
        });
    }

    public static void registerClientReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(PLAYER_THROW, (client, handler, buffer, responseSender) -> {
            PlayerThrowPacket packet = PlayerThrowPacket.decode(buffer);
            // The three decoded doubles go to ClientThrowHandler.applyPlayerThrow on the client
            // thread.
            client.execute(() -> ClientThrowHandler.applyPlayerThrow(packet.x(), packet.y(), packet.z()));
        });
    }

    /**
     * Encodes power and the entity flag into a new buffer and sends it on THROW_POWER.
     */
    public static void sendThrowPowerToServer(float power, boolean entity) {
        class_2540 buffer = PacketByteBufs.create();
        new ThrowPowerPacket(power, entity).encode(buffer);
        ClientPlayNetworking.send(THROW_POWER, buffer);
    }

    /**
     * Sends the coordinates only to the given player, whose client handles them through the
     * PLAYER_THROW receiver.
     */
    public static void sendPlayerThrow(class_3222 player, double x, double y, double z) {
        class_2540 buffer = PacketByteBufs.create();
        new PlayerThrowPacket(x, y, z).encode(buffer);
        ServerPlayNetworking.send(player, PLAYER_THROW, buffer);
    }
}
