// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The client: level, player, open screen, options, font, language and a GUI-scaled window size.
 * The host makes it, sets f_91073_ / f_91074_, presses keys and renders frames (stand-in hooks below).
 */
public class Minecraft {
    private static Minecraft instance;

    @Nullable public ClientLevel f_91073_;
    @Nullable public LocalPlayer f_91074_;
    @Nullable public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final Window window;

    /** Stand-in constructor: becomes the instance; the size is the GUI-scaled one (e.g. 427x240). */
    public Minecraft(int guiScaledWidth, int guiScaledHeight) {
        this.window = new Window(guiScaledWidth, guiScaledHeight);
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public LanguageManager m_91102_() { return languageManager; }

    /** setScreen: the new screen is initialised with the window size. */
    public void m_91152_(@Nullable Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    // ── stand-in hooks for the host ──

    /** A key press as the keyboard handler does it: counted as a click when no screen is open, then InputEvent.Key. */
    public void pressKey(KeyMapping key) {
        if (f_91080_ == null) key.click();
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key.getKeyCode(), 0, 1, 0));
    }

    /**
     * One frame: the world (RenderLivingEvent.Pre for every living entity of the level), the HUD
     * (RenderGuiEvent.Post) and the open screen, all recorded in the returned GuiGraphics.
     */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        if (f_91073_ != null) {
            for (Entity e : f_91073_.getAllEntities())
                if (e instanceof LivingEntity living) MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<LivingEntity, Object>(living));
            if (!f_91066_.f_92062_ || f_91080_ != null) MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, 0f));
        }
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, 0f);
        return g;
    }
}
