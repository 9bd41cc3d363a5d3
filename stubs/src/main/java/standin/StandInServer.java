// Stand-in for the server: loads the plugin jar, ticks 20 times a second, plays the players' part
// from typed lines and prints, one line each, what the plugin does to them.
package standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.view.AnvilView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    private static final World WORLD = new World("world");
    private static final String UNKNOWN = "Unknown command. Type \"/help\" for help.";

    private final File folder;
    private final PrintStream out;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final CommandSender console = message -> say("console", "message", message);
    private JavaPlugin plugin;
    private long tick;
    private long holdUntil;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    /** Takes the plugin jar's path and reads typed lines from standard input. */
    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        new StandInServer(new File("."), System.out).run(new File(args[0]), in);
        System.exit(0);
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    /** Enables the plugin (a jar or a classes folder), runs the lines until stop or their end, then disables it. */
    public void run(File pluginPath, BufferedReader in) throws Exception {
        enable(pluginPath);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ex) {
                out.println("Input failed: " + ex);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        for (boolean running = true; running; tick++) {
            long tickEnd = System.nanoTime() + 50_000_000L;
            for (String line; running && tick >= holdUntil && (line = lines.poll()) != null; ) {
                try {
                    running = handle(line.trim().split(" +"));
                } catch (RuntimeException ex) {
                    out.println("Could not run '" + line + "': " + ex);
                }
            }
            for (Task task : List.copyOf(tasks)) {
                if (running && tasks.contains(task) && tick >= task.due) {
                    task.due += task.period;
                    task.runnable.run();
                }
            }
            Thread.sleep(Math.max(0L, (tickEnd - System.nanoTime()) / 1_000_000L));
        }
        plugin.onDisable();
    }

    @SuppressWarnings("unchecked")
    private void enable(File pluginPath) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginPath.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> commands.put(command, new PluginCommand()));
        Bukkit.setServer(this);
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), commands, Logger.getLogger(name));
        plugin.onEnable();
    }

    /** Returns false on stop. */
    private boolean handle(String[] words) {
        switch (words[0]) {
            case "" -> { }
            case "join" -> join(words[1], words[2], words.length > 3 ? UUID.fromString(words[3])
                    : UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)));
            case "quit" -> player(words[1]).quit();
            case "chat" -> player(words[1]).chat(after(words, 2));
            case "move" -> player(words[1]).move(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "drop" -> fire(new PlayerDropItemEvent(player(words[1])), words[1]);
            case "interact" -> fire(new PlayerInteractEvent(player(words[1]), Action.valueOf(words[2])), words[1]);
            case "damage" -> fire(new EntityDamageEvent(player(words[1])), words[1]);
            case "attack" -> fire(new EntityDamageByEntityEvent(player(words[1]), player(words[2])), words[1]);
            case "rename" -> player(words[1]).rename(after(words, 2));
            case "click" -> fire(new InventoryClickEvent(player(words[1]).openView(), Integer.parseInt(words[2])), words[1]);
            case "close" -> player(words[1]).closeInventory();
            case "console" -> {
                if (!runCommand(console, after(words, 1))) {
                    console.sendMessage(UNKNOWN);
                }
            }
            case "wait" -> holdUntil = tick + Math.round(Double.parseDouble(words[1]) * 20);
            case "stop" -> {
                return false;
            }
            default -> out.println("Unknown line: " + String.join(" ", words));
        }
        return true;
    }

    private static String after(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    private void say(String name, String what, String text) {
        out.println(name + " " + what + ": " + text);
    }

    private OnlinePlayer player(String name) {
        return Objects.requireNonNull(players.get(name), () -> "no player " + name + " is online");
    }

    private void join(String name, String ip, UUID id) {
        OnlinePlayer player = new OnlinePlayer(name, new InetSocketAddress(ip, 50000), id);
        players.put(name, player);
        fire(new PlayerJoinEvent(player), name);
    }

    /** Every handler whose parameter takes the event, by priority; prints the event when it ends cancelled. */
    private <E extends Event> E fire(E event, String name) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)
                    && !(handler.annotation.ignoreCancelled() && event.isCancelled())) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException ex) {
                    // A handler that throws aborts the remaining handlers and the typed line,
                    // unlike Bukkit, which logs the error and goes on to the next handler.
                    throw new IllegalStateException(ex.getCause());
                }
            }
        }
        if (event.isCancelled()) {
            say(name, "cancelled", event.getClass().getSimpleName());
        }
        return event;
    }

    /** Runs a plugin command; false when no plugin command has that label. */
    private boolean runCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            return false;
        }
        // The executor's return value is ignored, so no usage message is sent when it returns
        // false, unlike Bukkit; there are also no aliases or permission checks.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (runCommand(sender, commandLine)) {
            return true;
        }
        // Any other command is only printed and never run, whereas a real server would also look
        // it up among its built-in commands.
        say(sender instanceof Player player ? player.getName() : "console", "runs", commandLine);
        return false;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public World getWorld(String name) {
        return WORLD.name().equals(name) ? WORLD : null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.id.equals(id)).findFirst().orElse(null);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are scanned, so a non-public @EventHandler method is never called
        // here, unlike Bukkit, which also registers declared non-public ones.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + delay, period);
        tasks.add(task);
        return task;
    }

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }
    }

    private final class OnlinePlayer implements Player {
        private final String name;
        private final InetSocketAddress address;
        private final UUID id;
        private Location location = new Location(WORLD, 0, 64, 0, 0, 0);
        private InventoryView view;

        private OnlinePlayer(String name, InetSocketAddress address, UUID id) {
            this.name = name;
            this.address = address;
            this.id = id;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public InetSocketAddress getAddress() {
            return address;
        }

        @Override
        public boolean isOnline() {
            return players.get(name) == this;
        }

        @Override
        public void sendMessage(String message) {
            say(name, "message", message);
        }

        @Override
        public void showTitle(Title title) {
            say(name, "title", plain(title.title()) + " / " + plain(title.subtitle()));
        }

        @Override
        public void playSound(Entity entity, String sound, SoundCategory category, float volume, float pitch) {
            say(name, "sound", sound + " " + category + " " + volume + " " + pitch);
        }

        @Override
        public boolean teleport(Location to) {
            location = to;
            // No PlayerTeleportEvent is fired and the teleport always succeeds, unlike a real
            // server, where a handler can cancel or change it.
            say(name, "teleport", to.world().name() + " " + to.x() + " " + to.y() + " " + to.z() + " " + to.yaw() + " " + to.pitch());
            return true;
        }

        @Override
        public boolean performCommand(String commandLine) {
            return dispatchCommand(this, commandLine);
        }

        @Override
        public void kick(Component reason) {
            say(name, "kicked", plain(reason));
            // Only the quit event follows; a real server fires PlayerKickEvent first, which can
            // cancel the kick.
            quit();
        }

        @Override
        public void openInventory(InventoryView opened) {
            view = opened;
            say(name, "opens", plain(opened.title()) + " " + opened.getTopInventory());
        }

        @Override
        public void closeInventory() {
            InventoryView closed = view;
            if (closed != null) {
                view = null;
                fire(new InventoryCloseEvent(closed), name);
                say(name, "closes", plain(closed.title()) + " " + closed.getTopInventory());
            }
        }

        private InventoryView openView() {
            return Objects.requireNonNull(view, () -> name + " has no inventory open");
        }

        private void quit() {
            players.remove(name);
            fire(new PlayerQuitEvent(this), name);
        }

        /** A line starting with / is a command, anything else chat shown to every player. */
        private void chat(String text) {
            if (text.startsWith("/")) {
                PlayerCommandPreprocessEvent event = fire(new PlayerCommandPreprocessEvent(this, text), name);
                if (!event.isCancelled() && !runCommand(this, event.getMessage().substring(1))) {
                    sendMessage(UNKNOWN);
                }
            } else if (!fire(new AsyncChatEvent(this), name).isCancelled()) {
                players.keySet().forEach(other -> say(other, "chat", "<" + name + "> " + text));
            }
        }

        private void move(double x, double y, double z) {
            Location to = new Location(location.world(), x, y, z, location.yaw(), location.pitch());
            // The player moves to the typed point whenever the event is not cancelled, and a
            // destination set by a handler is not used, where a real server moves the player to
            // the event's destination.
            if (!fire(new PlayerMoveEvent(this, location, to), name).isCancelled()) {
                location = to;
            }
        }

        private void rename(String text) {
            AnvilView anvil = (AnvilView) openView();
            anvil.setRenameText(text);
            // PrepareAnvilEvent fires only on a rename line here, not when items are placed in the
            // anvil's slots as on a real server.
            PrepareAnvilEvent event = fire(new PrepareAnvilEvent(anvil), name);
            say(name, "anvil result", event.getResult() + ", repair cost " + anvil.getRepairCost());
        }
    }
}
